package no.evralia.cardboard.main.product.permit;

/**
 * Validity of a permit at a given time, as worked out by Permit.getStatus.
 */
public enum PermitStatus {
    NOT_YET_VALID,
    ACTIVE,
    EXPIRED
}
