package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TStartParkingRequest implements Serializable {
    public String zoneId;
    public String regNo;
    /**
     * durationInMinutes and paymentOptionId are left null when not given.
     */
    public Long durationInMinutes;
    public String paymentOptionId;
}
