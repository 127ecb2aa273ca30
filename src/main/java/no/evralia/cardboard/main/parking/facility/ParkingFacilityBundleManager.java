/*
 * Packs parking facilities and a toolbar title into an Android Bundle, and reads them back out.
 * The keys are private, so only these static methods can write and read the extras. A missing
 * bundle or absent key yields null, so callers never get an empty default.
 */
package no.evralia.cardboard.main.parking.facility;

import android.os.Bundle;

import java.util.ArrayList;

public class ParkingFacilityBundleManager {

    private static final String EXTRA_PARKING_FACILITIES_LIST = "EXTRA_PARKING_FACILITIES_LIST";
    private static final String EXTRA_PARKING_FACILITY = "EXTRA_PARKING_FACILITY";
    private static final String EXTRA_PARKING_TOOLBAR_TITLE = "EXTRA_PARKING_TOOLBAR_TITLE";

    /**
     * A null facility leaves its key out, so extractParkingFacility then returns null. The title
     * is always stored, even when it is null.
     */
    public static Bundle createBundle(ParkingFacility parkingFacility, String toolbarTitle) {
        Bundle bundle = new Bundle();
        if (parkingFacility != null) {
            bundle.putSerializable(EXTRA_PARKING_FACILITY, parkingFacility);
        }
        bundle.putString(EXTRA_PARKING_TOOLBAR_TITLE, toolbarTitle);
        return bundle;
    }

    /**
     * The bundle must not be null. A null or empty list is skipped, so extractParkingFacilityList
     * returns null rather than an empty list.
     */
    public static void addParkingFacility(Bundle bundle, ArrayList<ParkingFacility> parkingFacility) {
        if (parkingFacility != null && !parkingFacility.isEmpty()) {
            bundle.putSerializable(EXTRA_PARKING_FACILITIES_LIST, parkingFacility);
        }
    }

    public static ParkingFacility extractParkingFacility(Bundle bundle) {
        if (bundle != null && bundle.containsKey(EXTRA_PARKING_FACILITY)) {
            return (ParkingFacility) bundle.getSerializable(EXTRA_PARKING_FACILITY);
        } else {
            return null;
        }
    }

    public static String extractToolbarTitle(Bundle bundle) {
        if (bundle != null && bundle.containsKey(EXTRA_PARKING_TOOLBAR_TITLE)) {
            return bundle.getString(EXTRA_PARKING_TOOLBAR_TITLE, null);
        } else {
            return null;
        }
    }

    /**
     * This is an unchecked cast; it relies on the entry having been stored by addParkingFacility
     * as an ArrayList of ParkingFacility.
     */
    public static ArrayList<ParkingFacility> extractParkingFacilityList(Bundle bundle) {
        if (bundle != null && bundle.containsKey(EXTRA_PARKING_FACILITIES_LIST)) {
            return (ArrayList<ParkingFacility>) bundle.getSerializable(EXTRA_PARKING_FACILITIES_LIST);
        } else {
            return null;
        }
    }

}
