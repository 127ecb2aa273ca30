package no.evralia.cardboard.main.charging.domain;

/**
 * State of a charge, from the request until it ends. Stored and mapped from the transport by
 * constant name, so the names must stay as they are.
 */
public enum ChargingStatus {
  UNKNOWN,
  REQUESTED,
  ACTIVE,
  STOPPING,
  STOPPED,
  INTERRUPTED,
  CANCELLED
}
