/*
 * Handles push-token registration for the logged-in account. It stores the token locally and posts
 * it to the server, or clears it and posts an unregister. All request objects are built once from
 * the same PushData, so the IDs sent are those the factory captured, not values read again later.
 */
package no.evralia.cardboard.push.register;

import android.content.Context;

import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

import no.evralia.cardboard.login.account.AccountPersistor;

public class PushFacade {
    private final AccountPersistor accountPersistor;
    private final PushData pushData;
    private final PushTokenStore pushTokenStore;
    private final PushRegisterRequest registerRequest;
    private final PushUnregisterRequest unregisterRequest;

    public PushFacade(Context context, PushData pushData) {
        this.accountPersistor = new AccountPersistor(context);
        this.pushData = pushData;
        this.pushTokenStore = new PushTokenStore(context);
        this.registerRequest = new PushRegisterRequest(context, pushData);
        this.unregisterRequest = new PushUnregisterRequest(context, pushData);
    }

    public void registerToken() throws IOException, RequestExecutorException {
        // The check reads the persistor again, but the request sends the user ID captured in
        // PushData.
        if (accountPersistor.getUserId() != null) {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();

            if (refreshedToken != null) {
                // The token is persisted before the server call, so it stays stored even if the
                // register request throws.
                persistPushToken(refreshedToken);
                sendPushTokenToApi(refreshedToken);
            }
        }
    }

    private void persistPushToken(String fcmToken) throws IOException {
        pushTokenStore.setToken(fcmToken);
    }

    private void sendPushTokenToApi(String fcmToken) throws IOException, RequestExecutorException {
        registerRequest.register(fcmToken);
    }

    public void unregister() {
        // The local token is cleared first, so it is gone even when unregistering fails.
        pushTokenStore.clear();

        try {
            unregisterRequest.unregister();
        } catch (RequestExecutorException e) {
            // ignore
        }
    }
}
