/*
 * Serializable charging zone with provider, position, operator and charge points; distance is
 * boxed and may be null.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TChargingZone implements Serializable {
    public String providerId;
    public String name;
    public String id;
    public Double distance;
    public TPosition position;
    public TOperator operator;
    public TChargePoint[] chargePoints;
}
