/*
 * A latitude and longitude pair; both are primitive and read 0.0 when unset.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TGeoCoordinate implements Serializable {
    public double lat;
    public double lon;
}
