package no.evralia.cardboard.transport;

/**
 * Whether the user picks a parking duration or parkings always run until stopped.
 */
public enum TStartParkingDuration {
    USER_SELECTABLE, CONTINUOUS_ONLY
}
