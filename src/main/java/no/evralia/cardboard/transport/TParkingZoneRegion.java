/*
 * A region made of one outer polygon and an array of interior polygons.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TParkingZoneRegion implements Serializable {
    public TParkingZonePolygon outerPolygon;
    public TParkingZonePolygon[] interiorPolygons;
}
