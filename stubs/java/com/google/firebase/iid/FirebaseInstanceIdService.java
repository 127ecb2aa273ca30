// Stand-in for com.google.firebase.iid.FirebaseInstanceIdService (Firebase, not in the build; no
// served firebase-iid version has it). An android.app.Service: when the host starts it with the
// action com.google.firebase.INSTANCE_ID_EVENT, as for a new token, onTokenRefresh runs on a
// background thread, as in the real service.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseInstanceIdService extends Service {

    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Called when the token of this install is new or has changed.
     */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            executor.execute(() -> {
                try {
                    onTokenRefresh();
                } finally {
                    stopSelfResult(startId);
                }
            });
        } else {
            stopSelfResult(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
