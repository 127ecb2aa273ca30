/*
 * Orders parking facilities either by name or by straight-line distance from a given location, as
 * chosen by the enum passed in. compare dispatches on that method to a name or distance helper.
 * Distance ordering needs the two-argument constructor, because it reads location and unboxes each
 * facility's lat and lon. A missing value makes it throw, and the list adapter catches that to
 * fall back to name sorting.
 */
package no.evralia.cardboard.main.parking.facility;

import android.location.Location;
import android.location.LocationManager;

import java.util.Comparator;

public class ParkingFacilityComparator implements Comparator<ParkingFacility> {
    private final ParkingFacilityCompareMethod method;
    /**
     * This stays null when the one-argument constructor is used, so that instance can only sort by
     * NAME.
     */
    private Location location;

    public enum ParkingFacilityCompareMethod {
        NAME,
        DISTANCE
    }

    public ParkingFacilityComparator(ParkingFacilityCompareMethod method) {
        this.method = method;
    }

    public ParkingFacilityComparator(ParkingFacilityCompareMethod method, Location location) {
        this.method = method;
        this.location = location;
    }

    private int compareName(ParkingFacility firstFacility, ParkingFacility secondFacility) {
        return compareStrings(firstFacility.name, secondFacility.name);
    }

    /**
     * Both facilities are wrapped in Location objects so Location.distanceTo can give metres from
     * currentLocation. A null currentLocation, or a null lat or lon, throws here.
     */
    private int compareDistance(ParkingFacility firstFacility, ParkingFacility secondFacility, Location currentLocation) {
        Location firstLocation = new Location(LocationManager.GPS_PROVIDER);
        firstLocation.setLatitude(firstFacility.lat);
        firstLocation.setLongitude(firstFacility.lon);
        Location secondLocation = new Location(LocationManager.GPS_PROVIDER);
        secondLocation.setLatitude(secondFacility.lat);
        secondLocation.setLongitude(secondFacility.lon);
        double distanceToFirstFacility = currentLocation.distanceTo(firstLocation);
        double distanceToSecondFacility = currentLocation.distanceTo(secondLocation);
        return compareNumber(distanceToFirstFacility, distanceToSecondFacility);
    }

    private int compareStrings(String first, String second) {
        // Names are compared ignoring case, and null names sort after all non-null ones. For
        // example, "b" comes before "C", and both come before null.
        return first == null && second == null ? 0 : first == null ? +1 : second == null ? -1 : first.compareToIgnoreCase(second);
    }

    private int compareNumber(double first, double second) {
        return Double.compare(first, second);
    }

    @Override
    public int compare(ParkingFacility firstFacility, ParkingFacility secondFacility) {
        int result = 0;
        switch (method) {
            case NAME:
                result = compareName(firstFacility, secondFacility);
                break;
            case DISTANCE:
                result = compareDistance(firstFacility, secondFacility, location);
                break;
        }
        return result;
    }
}
