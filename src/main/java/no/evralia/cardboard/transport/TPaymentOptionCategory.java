/*
 * Two categories: payment cards, and OTHER for every other kind.
 */
package no.evralia.cardboard.transport;

public enum TPaymentOptionCategory {
    PAYMENT_CARD, OTHER
}
