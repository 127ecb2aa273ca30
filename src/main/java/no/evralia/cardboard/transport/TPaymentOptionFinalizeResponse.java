/*
 * Response carrying one reference id string, which is null until set.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TPaymentOptionFinalizeResponse extends TBaseResponse implements Serializable {
    public String referenceId;
}
