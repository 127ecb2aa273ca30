/*
 * Orders charging list items for display. When a current location is known, zones that have a
 * location come first, nearest first. Every other pair falls back to a case-insensitive name order
 * in which named zones precede unnamed ones.
 */
package no.evralia.cardboard.main.charging.view.list;

import android.location.Location;
import android.text.TextUtils;

import java.util.Comparator;

import no.evralia.cardboard.main.charging.domain.ChargingZone;

public class ChargingZoneComparator implements Comparator<ChargingZoneListItem> {

    private final Location currentLocation;

    public ChargingZoneComparator(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    @Override
    public int compare(ChargingZoneListItem firstItem, ChargingZoneListItem secondItem) {
        ChargingZone first = firstItem.chargingZone;
        ChargingZone second = secondItem.chargingZone;

        // With no current location every pair is compared by name. With one, a located zone always
        // sorts before an unlocated one; for example (located, unlocated) returns -1, and two
        // unlocated zones go on to the name comparison.
        if (currentLocation != null) {
            if (first.hasLocation() && second.hasLocation()) {
                return compareUsingLocation(first, second);
            } else if (first.hasLocation()) {
                return -1;
            } else if (second.hasLocation()) {
                return 1;
            }
        }
        return compareUsingName(first, second);
    }

    private int compareUsingLocation(ChargingZone first, ChargingZone second) {
        float firstDistanceMeters = first.getLocation().distanceTo(currentLocation);
        float secondDistanceMeters = second.getLocation().distanceTo(currentLocation);
        // Three-way comparison of the float distances, e.g. 12.4 m against 12.9 m gives -1. Equal
        // distances return 0, so such zones keep their relative order under the stable
        // Collections.sort.
        return firstDistanceMeters < secondDistanceMeters ? -1 : firstDistanceMeters > secondDistanceMeters ? 1 : 0;
    }

    private int compareUsingName(ChargingZone first, ChargingZone second) {
        // Null or empty names sort after non-empty ones, and two empty names compare equal.
        return !TextUtils.isEmpty(first.name) && !TextUtils.isEmpty(second.name)
                ? first.name.compareToIgnoreCase(second.name)
                : !TextUtils.isEmpty(first.name)
                ? -1
                : !TextUtils.isEmpty(second.name)
                ? 1
                : 0;
    }

}
