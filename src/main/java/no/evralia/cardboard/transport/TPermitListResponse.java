/*
 * Response holding an array of permits, which is null until set.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TPermitListResponse extends TBaseResponse implements Serializable {
    public TPermit[] permits;
}
