package no.evralia.cardboard.transport;

/**
 * Trend of a facility's availability. No constant is read by the client, so every value reads as
 * null.
 */
public enum TParkingFacilityTrend {
}
