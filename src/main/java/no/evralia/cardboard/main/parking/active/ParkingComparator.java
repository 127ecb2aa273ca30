/*
 * Orders parkings so that active ones come before stopped ones, then sorts each group by its own
 * date rules.
 */
package no.evralia.cardboard.main.parking.active;

import java.util.Comparator;

import no.evralia.cardboard.main.parking.Parking;

public class ParkingComparator implements Comparator<Parking> {

    @Override
    public int compare(Parking firstParking, Parking secondParking) {
        // Active beats stopped: an active first against a stopped second gives -1, so the active
        // one is listed first.
        if (firstParking.isActive() && secondParking.isActive()) {
            return compareActive(firstParking, secondParking);
        } else if (firstParking.isActive() && !secondParking.isActive()) {
            return -1;
        } else if (!firstParking.isActive() && secondParking.isActive()) {
            return 1;
        }
        // Reached only when neither parking is active.
        return compareStopped(firstParking, secondParking);
    }

    /**
     * If both end dates are null, the later start comes first when both start dates exist;
     * otherwise the result is 0. If not, a parking with a start date goes before one without. When
     * both have end dates, the one ending sooner comes first: ends at 10:30 and 11:00 give a
     * negative result, so 10:30 leads. Any other mix returns 0 and keeps the incoming order under
     * a stable sort.
     */
    private int compareActive(Parking firstParking, Parking secondParking) {
        if (firstParking.endDate == null && secondParking.endDate == null) {
            if (firstParking.startDate != null && secondParking.startDate != null) {
                return secondParking.startDate.compareTo(firstParking.startDate);
            }
        } else if (firstParking.startDate != null && secondParking.startDate == null) {
            return -1;
        } else if (firstParking.startDate == null && secondParking.startDate != null) {
            return 1;
        } else if (firstParking.endDate != null && secondParking.endDate != null) {
            return firstParking.endDate.compareTo(secondParking.endDate);
        }
        return 0;
    }

    private int compareStopped(Parking firstParking, Parking secondParking) {
        // Stopped parkings sort most recently ended first, and ones missing an end date sort
        // last.
        if (firstParking.endDate != null && secondParking.endDate != null) {
            return secondParking.endDate.compareTo(firstParking.endDate);
        } else if (firstParking.endDate != null) {
            return -1;
        } else if (secondParking.endDate != null) {
            return 1;
        }
        return 0;
    }
}
