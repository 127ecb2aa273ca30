package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TCharging implements Serializable {
    public String chargingRef;
    public TChargingStatus status;
    public String connectorId;
    public String regNo;
    /**
     * chargingDuration is in seconds and reads 0 when not set. feeCents is boxed and may be null.
     */
    public long chargingDuration;
    public Integer feeCents;
}
