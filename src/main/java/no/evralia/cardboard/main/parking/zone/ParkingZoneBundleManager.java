/*
 * Puts a ParkingZone, or a list of them, into an Android Bundle under fixed keys and reads them
 * back. An item is written only when it is present, and for a list only when it is non-empty. Each
 * read returns null when its key is missing or the bundle is null.
 */
package no.evralia.cardboard.main.parking.zone;

import android.os.Bundle;

import java.util.ArrayList;

public class ParkingZoneBundleManager {
    private static final String EXTRA_PARKING_ZONE_LIST = "EXTRA_PARKING_ZONE_LIST";
    private static final String EXTRA_PARKING_ZONE      = "EXTRA_PARKING_ZONE";

    /**
     * A null zone gives an empty bundle, so extractParkingZone then returns null.
     */
    public static Bundle createBundle( ParkingZone parkingZone ) {
        Bundle bundle = new Bundle();
        if ( parkingZone != null ) {
            bundle.putSerializable( EXTRA_PARKING_ZONE, parkingZone );
        }
        return bundle;
    }

    public static void addParkingZoneList(Bundle bundle, ArrayList<ParkingZone> parkingZones) {
        // A null or empty list is not written, so the reader gets null, not an empty list.
        if ( parkingZones != null && !parkingZones.isEmpty() ) {
            bundle.putSerializable( EXTRA_PARKING_ZONE_LIST, parkingZones);
        }
    }

    public static ParkingZone extractParkingZone( Bundle bundle ) {
        return bundle != null && bundle.containsKey(EXTRA_PARKING_ZONE)
                ? ( ParkingZone )bundle.getSerializable( EXTRA_PARKING_ZONE ) : null;
    }

    public static ArrayList<ParkingZone> extractParkingZoneList( Bundle bundle){
        return bundle != null && bundle.containsKey(EXTRA_PARKING_ZONE_LIST)
        ? (ArrayList<ParkingZone>) bundle.getSerializable( EXTRA_PARKING_ZONE_LIST )
        : null;
    }
}
