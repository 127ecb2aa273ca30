/*
 * Response holding an array of parking zones, which is null until set.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TParkingZonesResponse extends TBaseResponse implements Serializable {
    public TParkingZone[] zones;
}
