/*
 * Service definition listing payment methods; the array is null until set.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TClientServicePayment implements Serializable {
    public TPaymentMethod[] methods;
}
