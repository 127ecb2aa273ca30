/*
 * Request naming the payment option to delete by its reference id.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TPaymentOptionDeleteRequest implements Serializable {
    public String referenceId;
}
