/*
 * Persists whether the parking feature is on, as one boolean in the shared client-service
 * preferences file, and rebuilds a ParkingFeatureService from it.
 */
package no.evralia.cardboard.login.services.client.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.client.ParkingFeatureService;

public class ParkingFeatureStore extends ClientServiceStore {

    private static final String KEY_PARKING_FEATURE = "KEY_PARKING_FEATURE";

    public ParkingFeatureStore(@NonNull Context context) {
        super(context);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void save(ClientService service) {
        // The service must be a non-null ParkingFeatureService, or the cast or the field read
        // fails.
        ParkingFeatureService parkingFeatureService = (ParkingFeatureService) service;
        // commit writes synchronously, so the value is on disk before this returns.
        sharedPrefs.edit().putBoolean(KEY_PARKING_FEATURE, parkingFeatureService.hasParkingFeature).commit();
    }

    @Override
    public ClientService get() {
        // The default is true, unlike the charging flag. After a save whose list had no FEATURE
        // service, get reports the parking feature as on.
        boolean hasParkingFeature = sharedPrefs.getBoolean(KEY_PARKING_FEATURE, true);
        ParkingFeatureService parkingFeatureService = new ParkingFeatureService();
        parkingFeatureService.hasParkingFeature = hasParkingFeature;
        return parkingFeatureService;
    }
}
