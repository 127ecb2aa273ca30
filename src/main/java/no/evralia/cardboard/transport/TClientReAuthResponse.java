/*
 * Response whose single field is a token string, which is null until set.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TClientReAuthResponse extends TBaseResponse implements Serializable {
    public String token;
}
