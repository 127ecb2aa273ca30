/*
 * Response adding a single infoString field to TBaseResponse, which is null until set.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TVehicleInfoResponse extends TBaseResponse implements Serializable {
    public String infoString;
}
