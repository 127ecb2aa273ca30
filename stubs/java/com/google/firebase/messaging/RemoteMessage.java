// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging, not in the
// build): a push message with its data map. The host sends the data as string extras of a
// com.google.firebase.MESSAGING_EVENT intent to the declared FirebaseMessagingService.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    private RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    /**
     * The message's data: every string extra except the transport's own keys ("from",
     * "collapse_key", "message_type" and those starting with "google." or "gcm.").
     */
    static RemoteMessage fromExtras(Bundle extras) {
        Map<String, String> data = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (!isTransportKey(key) && extras.getString(key) != null) {
                    data.put(key, extras.getString(key));
                }
            }
        }
        return new RemoteMessage(data);
    }

    private static boolean isTransportKey(String key) {
        return key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from")
                || key.equals("collapse_key") || key.equals("message_type");
    }

    public Map<String, String> getData() {
        return data;
    }
}
