package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TOrderHistoryResponse extends TBaseResponse implements Serializable {
    /**
     * A null cursor marks the last page.
     */
    public String cursor;
    public TOrderHistoryItem[] items;
}
