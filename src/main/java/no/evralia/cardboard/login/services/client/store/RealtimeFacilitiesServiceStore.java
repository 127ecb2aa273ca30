/*
 * Persists only the version number of a RealtimeFacilitiesService as an int preference and
 * recreates a service carrying that version.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;
import android.support.annotation.NonNull;

import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.client.RealtimeFacilitiesService;

public class RealtimeFacilitiesServiceStore extends ClientServiceStore {
    private static final String KEY_VERSION = "KEY_VERSION";

    public RealtimeFacilitiesServiceStore(@NonNull Context context) {
        super(context);
    }

    @Override
    public void save(ClientService clientService) {
        final RealtimeFacilitiesService realtimeFacilitiesService = (RealtimeFacilitiesService) clientService;
        // A null service stores -1, the same value get uses as its default for a missing key.
        sharedPrefs.edit()
                .putInt(KEY_VERSION, realtimeFacilitiesService != null ? realtimeFacilitiesService.version : -1)
                .apply();
    }

    @Override
    public ClientService get() {
        final int version = sharedPrefs.getInt(KEY_VERSION, -1);
        ClientService clientService = null;
        // Any version of 0 or below counts as absent, so a saved -1 or 0 makes get return null,
        // while a saved 3 gives a service with version 3.
        if (version > 0) {
            clientService = new RealtimeFacilitiesService();
            ((RealtimeFacilitiesService) clientService).version = version;
        }
        return clientService;
    }
}
