/*
 * Persists whether the charging feature is on, as one boolean in the shared client-service
 * preferences file, and rebuilds a ChargingService from it.
 */
package no.evralia.cardboard.login.services.client.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import no.evralia.cardboard.login.services.client.ChargingService;
import no.evralia.cardboard.login.services.client.ClientService;

public class ChargingFeatureStore extends ClientServiceStore {

    private static final String KEY_CHARGING_FEATURE = "KEY_CHARGING_FEATURE";

    public ChargingFeatureStore(@NonNull Context context) {
        super(context);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void save(ClientService service) {
        // The service must be a non-null ChargingService, or the cast or the field read fails.
        ChargingService chargingFeatureService = (ChargingService) service;
        sharedPrefs.edit().putBoolean(KEY_CHARGING_FEATURE, chargingFeatureService.hasChargingFeature).commit();
    }

    @Override
    public ClientService get() {
        // The default is false, so a missing key means the feature is off; get never returns null.
        boolean hasChargingFeature = sharedPrefs.getBoolean(KEY_CHARGING_FEATURE, false);
        ChargingService chargingFeatureService = new ChargingService();
        chargingFeatureService.hasChargingFeature = hasChargingFeature;
        return chargingFeatureService;
    }
}
