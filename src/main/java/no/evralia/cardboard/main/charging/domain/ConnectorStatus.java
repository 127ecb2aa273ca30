package no.evralia.cardboard.main.charging.domain;

/**
 * State of a connector. Mapped from the transport by constant name. AVAILABLE, OCCUPIED and
 * RESERVED count as functional (see Connector.isFunctional).
 */
public enum ConnectorStatus {
  AVAILABLE,
  OCCUPIED,
  RESERVED,
  OUT_OF_ORDER,
  UNKNOWN
}
