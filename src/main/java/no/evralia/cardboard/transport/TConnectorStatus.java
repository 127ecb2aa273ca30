package no.evralia.cardboard.transport;

/**
 * State of a connector. Mapped to ConnectorStatus by constant name, so the names must match.
 */
public enum TConnectorStatus {
    AVAILABLE, OCCUPIED, RESERVED, OUT_OF_ORDER, UNKNOWN
}
