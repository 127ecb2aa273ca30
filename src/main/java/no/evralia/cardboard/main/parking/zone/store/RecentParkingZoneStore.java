/*
 * Keeps one most-recently-used parking zone in a private SharedPreferences file, field by field
 * under fixed keys. Every write goes through the private five-argument setter, which overwrites
 * all five keys in one edit, so fields from an older zone never mix with a newer one. Reading
 * rebuilds a ParkingZone only when a non-empty zone id is stored and returns null otherwise.
 */
package no.evralia.cardboard.main.parking.zone.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import no.evralia.cardboard.main.parking.zone.ParkingZone;

public class RecentParkingZoneStore {
    private static final String SHARED_PREFS_FILE_NAME = "RecentZoneStore";

    private static final String KEY_LAST_USED_ZONE_ID = "KEY_LAST_USED_ZONE_ID";
    private static final String KEY_LAST_USED_ZONE_NAME = "KEY_LAST_USED_ZONE_NAME";
    private static final String KEY_LAST_USED_ZONE_PROVIDER = "KEY_LAST_USED_ZONE_PROVIDER";
    private static final String KEY_LAST_USED_DISPLAY_ID = "KEY_LAST_USED_DISPLAY_ID";
    private static final String KEY_HAS_FREE_PARKING = "KEY_HAS_FREE_PARKING";

    private final SharedPreferences sharedPrefs;

    public RecentParkingZoneStore(@NonNull Context context) {
        this.sharedPrefs = context.getSharedPreferences(SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores free-typed text as the zone id and clears display id, name and provider; null or an
     * empty string makes the getter return null afterwards.
     */
    public void setRecentParkingZone(String inputText) {
        setRecentParkingZone(inputText, null, null, null, false);
    }

    public void setRecentParkingZone(ParkingZone zone) {
        if (zone != null) {
            setRecentParkingZone(zone.zoneId, zone.displayId, zone.name, zone.providerId, zone.hasFreeParking);
        } else {
            // A null zone is saved with every field empty, which the getter reads back as no
            // recent zone.
            setRecentParkingZone(null, null, null, null, false);
        }
    }

    private void setRecentParkingZone( String zoneId,String  displayId, String zoneName, String zoneProvider, boolean hasFreeParking) {
        // Putting a null string removes that key, so the getter falls back to its null defaults;
        // apply updates the in-memory values at once and writes to disk in the background.
        sharedPrefs.edit()
                .putString(KEY_LAST_USED_ZONE_ID, zoneId)
                .putString(KEY_LAST_USED_DISPLAY_ID, displayId)
                .putString(KEY_LAST_USED_ZONE_NAME, zoneName)
                .putString(KEY_LAST_USED_ZONE_PROVIDER, zoneProvider)
                .putBoolean(KEY_HAS_FREE_PARKING, hasFreeParking)
                .apply();
    }

    public ParkingZone getRecentParkingZone() {
        String zoneId = sharedPrefs.getString(KEY_LAST_USED_ZONE_ID, null);
        ParkingZone zone = null;
        // Only the zone id decides whether a zone exists: with an empty or missing id the other
        // keys are ignored even if set.
        if (!TextUtils.isEmpty(zoneId)) {
            zone = new ParkingZone();
            zone.zoneId = zoneId;
            zone.displayId = sharedPrefs.getString(KEY_LAST_USED_DISPLAY_ID, null);
            zone.name = sharedPrefs.getString(KEY_LAST_USED_ZONE_NAME, null);
            zone.providerId = sharedPrefs.getString(KEY_LAST_USED_ZONE_PROVIDER, null);
            zone.hasFreeParking = sharedPrefs.getBoolean(KEY_HAS_FREE_PARKING, false);
        }
        return zone;
    }

    public void clear() {
        sharedPrefs.edit().clear().apply();
    }
}
