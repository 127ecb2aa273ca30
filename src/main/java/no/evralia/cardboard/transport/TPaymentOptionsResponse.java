/*
 * Response listing payment options as an array, which is null until set.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TPaymentOptionsResponse extends TBaseResponse implements Serializable {
    public TPaymentOption[] paymentOptions;
}
