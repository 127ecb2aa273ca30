/*
 * Models a parking session whose end is derived from a remaining-seconds count at the moment it is
 * set, plus an extension in minutes that pushes out absoluteEndDate. Both setters recompute
 * absoluteEndDate, so they work in either order; isActive and canExtend compare these dates with
 * the current clock, and equality rests on parkingId alone.
 */
package no.evralia.cardboard.main.parking;

import java.io.Serializable;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class Parking implements Serializable {

    public final String parkingId;
    public final String regNumber;
    public final String zoneId;
    public Date startDate;
    public Date endDate;

    public Date absoluteEndDate;

    private int extensionMinutes = 0;
    public String displayZoneId;
    public Long secondsRemaining;
    public long secondsPassed;
    public Double price;

    private boolean expiryConfirmed;
    private boolean stopConfirmed;

    public Parking(String parkingId, String regNo, String zoneId) {
        this.parkingId = parkingId;
        this.regNumber = regNo;
        this.zoneId = zoneId;
    }

    public void setTotalSecondsRemaining(Long totalSecondsRemaining) {
        if (totalSecondsRemaining != null) {
            this.secondsRemaining = totalSecondsRemaining;
            long totalMillisRemaining = TimeUnit.SECONDS.toMillis(totalSecondsRemaining);
            // Example: 600 seconds set at time T gives endDate T + 600000 ms; with a 15-minute
            // extension absoluteEndDate becomes T + 1500000 ms.
            long endDate = System.currentTimeMillis() + totalMillisRemaining;
            this.endDate = new Date(endDate);
            // A count of zero or less confirms expiry, making isActive false; a positive count
            // clears it.
            setExpiryConfirmed(totalSecondsRemaining <= 0);
        } else {
            // A null count leaves endDate untouched and records a start time, which isActive
            // treats as active while endDate stays null.
            this.startDate = now();
        }
        updateAbsoluteEndDate();
    }

    public void setExtensionPeriodMinutes(int extensionPeriodMinutes) {
        this.extensionMinutes = extensionPeriodMinutes;
        updateAbsoluteEndDate();
    }

    public void updateAbsoluteEndDate() {
        // With no endDate, absoluteEndDate keeps its previous value.
        if (endDate != null) {
            long endMillis = endDate.getTime();
            long extraMillis = TimeUnit.MINUTES.toMillis(extensionMinutes);
            absoluteEndDate = new Date(endMillis + extraMillis);
        }
    }

    public boolean isExpiryConfirmed() {
        return expiryConfirmed;
    }

    public void setExpiryConfirmed(boolean confirmed) {
        this.expiryConfirmed = confirmed;
    }

    public boolean isStopConfirmed() {
        return stopConfirmed;
    }

    public void setStopConfirmed(boolean stopConfirmed) {
        this.stopConfirmed = stopConfirmed;
    }

    public Date getAbsoluteEndDate() {
        return absoluteEndDate;
    }

    public int getExtensionMinutes() {
        return extensionMinutes;
    }

    /**
     * Confirmed expiry or stop always wins; otherwise, with a startDate the session is active only
     * while endDate is null, and without one only while endDate is later than now.
     */
    public boolean isActive() {
        if (expiryConfirmed || stopConfirmed) {
            return false;
        }

        boolean result = true;
        if (startDate != null) {
            if (endDate != null) {
                result = false;
            }
        } else {
            if (endDate == null || !endDate.after(now())) {
                result = false;
            }
        }
        return result;
    }

    public boolean canExtend() {
        // Example: an absolute end 4 seconds from now gives false, 6 seconds gives true.
        long extraTime = TimeUnit.SECONDS.toMillis(5);
        Date afterNowWithSlack = new Date(now().getTime() + extraTime);
        return absoluteEndDate != null && absoluteEndDate.after(afterNowWithSlack);
    }

    private Date now() {
        return new Date(System.currentTimeMillis());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Parking parking = (Parking) o;

        // Same id with different dates compares equal, and two null ids are equal.
        if (parkingId != null ? !parkingId.equals(parking.parkingId) : parking.parkingId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return parkingId != null ? parkingId.hashCode() : 0;
    }
}
