// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services, not in
// the build). connect() succeeds whenever GoogleApiAvailability reports SUCCESS (always, in this
// build) and calls the connection callbacks on the main looper, as the real client does.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> connectionFailedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The stand-in APIs need no set-up per client, so the API is only accepted.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            connectionFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> connectionFailedListeners;
    private final Handler handler;
    private final List<Runnable> disconnectActions = new ArrayList<>();
    private final Runnable connectTask = this::finishConnect;
    private int state = DISCONNECTED;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
        this.connectionFailedListeners = new ArrayList<>(builder.connectionFailedListeners);
        this.handler = new Handler(context.getMainLooper());
    }

    public Context getContext() {
        return context;
    }

    public Looper getLooper() {
        return handler.getLooper();
    }

    /**
     * Does nothing while connected or connecting. The result arrives later on the main looper:
     * onConnected, or onConnectionFailed when Play services are not available.
     */
    public void connect() {
        if (state != DISCONNECTED) {
            return;
        }
        state = CONNECTING;
        handler.post(connectTask);
    }

    private void finishConnect() {
        int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (availability == ConnectionResult.SUCCESS) {
            state = CONNECTED;
            for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
                callbacks.onConnected(null);
            }
        } else {
            state = DISCONNECTED;
            ConnectionResult result = new ConnectionResult(availability);
            for (OnConnectionFailedListener listener : new ArrayList<>(connectionFailedListeners)) {
                listener.onConnectionFailed(result);
            }
        }
    }

    /**
     * Ends the connection and everything requested through it (e.g. location updates). No
     * callback is called.
     */
    public void disconnect() {
        handler.removeCallbacks(connectTask);
        state = DISCONNECTED;
        List<Runnable> actions = new ArrayList<>(disconnectActions);
        disconnectActions.clear();
        for (Runnable action : actions) {
            action.run();
        }
    }

    public boolean isConnected() {
        return state == CONNECTED;
    }

    public boolean isConnecting() {
        return state == CONNECTING;
    }

    /**
     * Not in the real API: the stand-in APIs (e.g. the fused location API) register here what must
     * be released when this client disconnects.
     */
    public void addDisconnectAction(Runnable action) {
        disconnectActions.add(action);
    }
}
