/*
 * Puts vehicles into a Bundle under fixed keys and reads them back, both for the selection result
 * Intent and for carrying a removed vehicle alongside a current one. A null vehicle is left out
 * rather than stored, so the extract methods return null for a null bundle as well as for a
 * missing key.
 */
package no.evralia.cardboard.main.vehicle.select;

import android.os.Bundle;

import no.evralia.cardboard.main.vehicle.Vehicle;

/**
 * Used to add/extract vehicle extras to/from bundles, e.g. for the result Intent of SelectVehicleActivity
 */
public class VehicleBundleManager {

    private static final String EXTRA_REMOVED_VEHICLE = "EXTRA_REMOVED_VEHICLE";
    private static final String EXTRA_VEHICLE = "EXTRA_VEHICLE";

    public static Bundle createBundle(Vehicle vehicle) {
        return createBundle(null, vehicle);
    }

    /**
     * Either argument may be null. For example, createBundle(null, v) holds only EXTRA_VEHICLE, so
     * hasRemovedVehicle on that bundle is false.
     */
    public static Bundle createBundle(Vehicle removedVehicle, Vehicle vehicle) {
        Bundle bundle = new Bundle();
        if (removedVehicle != null) {
            bundle.putSerializable(EXTRA_REMOVED_VEHICLE, removedVehicle);
        }
        if (vehicle != null) {
            bundle.putSerializable(EXTRA_VEHICLE, vehicle);
        }
        return bundle;
    }

    public static Vehicle extractVehicle(Bundle bundle) {
        Vehicle vehicle = null;
        if (hasVehicleForKey(bundle, EXTRA_VEHICLE)) {
            vehicle = (Vehicle) bundle.getSerializable(EXTRA_VEHICLE);
        }
        return vehicle;
    }

    public static Vehicle extractRemovedVehicle(Bundle bundle) {
        Vehicle vehicle = null;
        if (hasRemovedVehicle(bundle)) {
            vehicle = (Vehicle) bundle.getSerializable(EXTRA_REMOVED_VEHICLE);
        }
        return vehicle;
    }

    public static boolean hasRemovedVehicle(Bundle bundle) {
        return hasVehicleForKey(bundle, EXTRA_REMOVED_VEHICLE);
    }

    /**
     * A null bundle counts as holding no vehicle, which lets every public reader accept null.
     */
    private static boolean hasVehicleForKey(Bundle bundle, String key) {
        boolean hasVehicle;
        if (bundle == null) {
            hasVehicle = false;
        } else {
            hasVehicle = bundle.containsKey(key);
        }
        return hasVehicle;
    }
}
