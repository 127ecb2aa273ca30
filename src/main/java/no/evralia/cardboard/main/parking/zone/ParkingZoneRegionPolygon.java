package no.evralia.cardboard.main.parking.zone;

import java.io.Serializable;
import java.util.List;

/**
 * A closed ring of coordinates, used both as a region outline and as a hole.
 */
public class ParkingZoneRegionPolygon implements Serializable {

    public List<SerializableLatLng> coordinates;
}
