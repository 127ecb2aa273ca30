/*
 * Order history request for one provider, with a cursor string.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TOrderHistoryRequest implements Serializable {
    public String providerId;

    public String cursor;
}
