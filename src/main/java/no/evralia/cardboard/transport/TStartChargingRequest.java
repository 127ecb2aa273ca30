/*
 * Request with connectorId, regNo, zoneId and paymentOptionId strings, each of which may be null.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TStartChargingRequest implements Serializable {
    public String connectorId;
    public String regNo;
    public String zoneId;
    public String paymentOptionId;
}
