package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TParkingFeeRequest implements Serializable {
    public String zoneId;
    public String regNo;
    /**
     * Boxed and left null when no duration is given.
     */
    public Integer durationInMinutes;
}
