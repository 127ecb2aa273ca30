/*
 * Two kinds of payment option; the database stores their ordinal order.
 */
package no.evralia.cardboard.main.payment;

public enum PaymentOptionCategory {

    PAYMENT_CARD,
    OTHER

}
