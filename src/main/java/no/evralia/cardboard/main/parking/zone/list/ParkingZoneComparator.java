/*
 * Orders parking zones for sorting by either their name or their zone id, chosen when the
 * comparator is built. Both choices use the same case-insensitive string comparison.
 */
package no.evralia.cardboard.main.parking.zone.list;

import java.util.Comparator;

import no.evralia.cardboard.main.parking.zone.ParkingZone;

public class ParkingZoneComparator implements Comparator<ParkingZone> {

    public enum ParkingZoneCompareMethod {
        NAME,
        ID
    }

    private final ParkingZoneCompareMethod method;

    public ParkingZoneComparator(ParkingZoneCompareMethod method) {
        this.method = method;
    }

    @Override
    public int compare(ParkingZone first, ParkingZone second) {
        int result = 0;
        switch (method) {
            case NAME:
                result = compareName(first, second);
                break;
            case ID:
                result = compareId(first, second);
                break;
            default:
                break;
        }
        return result;
    }

    private int compareName(ParkingZone first, ParkingZone second) {
        return compareStrings(first.name, second.name);
    }

    private int compareId(ParkingZone first, ParkingZone second) {
        return compareStrings(first.zoneId, second.zoneId);
    }

    /**
     * Compares ignoring case and puts null values last: comparing b with null gives -1, so b sorts
     * first, and two nulls count as equal.
     */
    private int compareStrings(String string1, String string2) {
        return string1 == null && string2 == null ? 0 : string1 == null ? 1 : string2 == null ? -1 :
                string1.compareToIgnoreCase(string2);
    }
}
