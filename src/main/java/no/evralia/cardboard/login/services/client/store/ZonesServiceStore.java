/*
 * Persists the two service paths of a ZonesService as separate string keys and rebuilds a
 * ZonesService from them.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;
import android.support.annotation.NonNull;

import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.client.ZonesService;

public class ZonesServiceStore extends ClientServiceStore {
    private final static String KEY_SERVICE_PATH = "KEY_SERVICE_PATH";
    private final static String KEY_SERVICE_PATH_NEAR_ASSIST = "KEY_SERVICE_PATH_NEAR_ASSIST";

    public ZonesServiceStore(@NonNull Context context) {
        super(context);
    }

    @Override
    public void save(ClientService clientService) {
        final ZonesService zonesService = (ZonesService) clientService;
        // A null service writes null for both keys, which get treats the same as never having
        // saved.
        sharedPrefs.edit()
                .putString(KEY_SERVICE_PATH, zonesService != null ? zonesService.servicePath : null)
                .putString(KEY_SERVICE_PATH_NEAR_ASSIST, zonesService != null ? zonesService.servicePathNearAssist : null)
                .apply();
    }

    @Override
    public ClientService get() {
        ClientService zonesService = null;
        final String servicePath = sharedPrefs.getString(KEY_SERVICE_PATH, null);
        final String servicePathNearAssist = sharedPrefs.getString(KEY_SERVICE_PATH_NEAR_ASSIST, null);

        // One stored path is enough to return a service, with the other field left null; get
        // returns null only when both paths are null.
        if (servicePath != null || servicePathNearAssist != null) {
            zonesService = new ZonesService();
            ((ZonesService) zonesService).servicePath = servicePath;
            ((ZonesService) zonesService).servicePathNearAssist = servicePathNearAssist;
        }
        return zonesService;
    }
}
