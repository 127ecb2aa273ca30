/*
 * Stores the facilities service path and name in the shared client-service preferences. A
 * FacilitiesService is rebuilt only when a path is present.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.client.FacilitiesService;

public class FacilitiesServiceStore extends ClientServiceStore {

    private static final String KEY_SERVICE_FACILITIES_PATH = "KEY_SERVICE_FACILITIES_PATH";
    private static final String KEY_SERVICE_FACILITIES_NAME = "KEY_SERVICE_FACILITIES_NAME";

    public FacilitiesServiceStore(@NonNull Context context) {
        super(context);
    }

    @Override
    public void save(ClientService service) {
        FacilitiesService facilitiesService = (FacilitiesService) service;
        // A null service writes null for both keys, which removes them from the preferences.
        sharedPrefs.edit()
                .putString(KEY_SERVICE_FACILITIES_PATH, facilitiesService != null ? facilitiesService.servicePath : null)
                .putString(KEY_SERVICE_FACILITIES_NAME, facilitiesService != null ? facilitiesService.name : null)
                .apply();
    }

    @Nullable
    @Override
    public ClientService get() {
        String facilitiesPath = sharedPrefs.getString(KEY_SERVICE_FACILITIES_PATH, null);
        String facilitiesName = sharedPrefs.getString(KEY_SERVICE_FACILITIES_NAME, null);
        FacilitiesService facilitiesService = null;
        // Presence depends on the path alone. A stored name with no path still returns null, while
        // a path without a name returns a service whose name is null.
        if (facilitiesPath != null) {
            facilitiesService = new FacilitiesService();
            facilitiesService.servicePath = facilitiesPath;
            facilitiesService.name = facilitiesName;
        }
        return facilitiesService;
    }
}
