/*
 * A subscription whose expiry is kept as an unparsed string.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TSubscription implements Serializable {
    public String expiresAt;
}
