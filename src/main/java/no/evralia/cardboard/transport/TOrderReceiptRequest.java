/*
 * Request pairing an item id with an email receiver string.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TOrderReceiptRequest implements Serializable {
    public String itemId;
    public String emailReceiver;
}
