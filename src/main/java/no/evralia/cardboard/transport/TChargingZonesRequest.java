/*
 * Request carrying one position, whose boxed coordinates may each be null.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TChargingZonesRequest implements Serializable {
    public TPosition position;
}
