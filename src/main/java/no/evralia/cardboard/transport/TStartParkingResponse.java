package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TStartParkingResponse extends TBaseResponse implements Serializable {
    public String parkingId;
    /**
     * Boxed. Null means the response carried no remaining time.
     */
    public Long totalSecondsRemaining;
}
