/*
 * Response holding a single parking zone; the field is null until set.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TParkingZoneResponse extends TBaseResponse implements Serializable {
    public TParkingZone parkingZone;
}
