/*
 * Response listing parking services plus the id of the active one.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TAccountStatusResponse extends TBaseResponse implements Serializable {
    public String activeParkingServiceId;
    public TParkingService[] parkingServices;
}
