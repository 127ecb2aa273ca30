package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TStopParkingResponse extends TBaseResponse implements Serializable {
    /**
     * The final price. Boxed, so it may be null.
     */
    public Double price;
}
