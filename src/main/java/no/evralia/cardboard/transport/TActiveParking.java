/*
 * Serializable running parking session: ids, zone, vehicle, elapsed seconds and a boxed remaining
 * count that may be null.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TActiveParking implements Serializable {
    public String parkingId;

    public String providerId;
    public String zoneDisplayId;
    public String zoneId;
    public String regNo;

    public long secondsPassed;
    public Long totalSecondsRemaining;
}
