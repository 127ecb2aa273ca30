/*
 * Request pairing a refresh token with a client identifier string.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TClientReAuthRequest implements Serializable {
    public String refreshToken;
    public String clientIdentifier;
}
