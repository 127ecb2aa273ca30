/*
 * When the instance-ID token changes, this service wipes the stored push token and then asks a
 * freshly built PushFacade to fetch and register the current token.
 */
package no.evralia.cardboard.push.register;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class GcmTokenRefreshService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        refreshAllTokens();
    }

    private void refreshAllTokens() {
        // Runs before registration, so if no user is logged in or no token is available, the store
        // stays empty.
        clearPushTokenStore();

        PushFacade facade = PushFacadeFactory.create(this);

        try {
            facade.registerToken();
        } catch (Exception e) {
            // ignore
        }
    }

    private void clearPushTokenStore() {
        PushTokenStore store = new PushTokenStore(getApplicationContext());
        store.clear();
    }
}
