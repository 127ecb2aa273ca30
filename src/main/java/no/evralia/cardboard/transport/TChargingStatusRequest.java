/*
 * Request naming one charge by its chargingRef to query its status.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TChargingStatusRequest implements Serializable {
    public String chargingRef;
}
