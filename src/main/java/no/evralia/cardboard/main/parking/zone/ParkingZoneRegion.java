package no.evralia.cardboard.main.parking.zone;

import java.io.Serializable;
import java.util.List;

/**
 * One area of a parking zone: an outline with optional holes cut out of it. Serializable because
 * it travels inside ParkingZone.
 */
public class ParkingZoneRegion implements Serializable {

    public ParkingZoneRegionPolygon outline;

    public List<ParkingZoneRegionPolygon> holes;
}
