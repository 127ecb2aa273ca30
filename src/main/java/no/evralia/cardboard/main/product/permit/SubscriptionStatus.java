package no.evralia.cardboard.main.product.permit;

/**
 * State of a permit's subscription, as worked out by Permit.getSubscriptionStatus. CANCELLED means
 * the subscription has an end date.
 */
public enum SubscriptionStatus {
    NO_SUBSCRIPTION,
    ACTIVE,
    CANCELLED
}
