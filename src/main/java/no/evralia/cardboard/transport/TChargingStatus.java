package no.evralia.cardboard.transport;

/**
 * State of a charge. Mapped to ChargingStatus by constant name, so the names must match.
 */
public enum TChargingStatus {
    UNKNOWN, REQUESTED, ACTIVE, STOPPING, STOPPED, INTERRUPTED, CANCELLED
}
