package no.evralia.cardboard.transport;

import java.io.Serializable;

/**
 * Parking rules service definition. The client reads none of its fields.
 */
public class TClientServiceParkingRules implements Serializable {
}
