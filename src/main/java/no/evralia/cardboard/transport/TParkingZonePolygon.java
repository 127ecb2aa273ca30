/*
 * A polygon given as an array of latitude and longitude points.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TParkingZonePolygon implements Serializable {
    public TGeoCoordinate[] coordinates;
}
