/*
 * Response with an array of charging zones, which is null until set.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TChargingZonesResponse extends TBaseResponse implements Serializable {
    public TChargingZone[] zones;
}
