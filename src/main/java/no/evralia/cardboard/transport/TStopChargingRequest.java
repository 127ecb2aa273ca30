/*
 * Request naming one charge by its chargingRef string.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TStopChargingRequest implements Serializable {
    public String chargingRef;
}
