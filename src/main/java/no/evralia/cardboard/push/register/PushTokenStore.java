/*
 * Keeps one push token in its own private preferences file. The getter returns null when no token
 * is set, and clear wipes the whole file.
 */
package no.evralia.cardboard.push.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class PushTokenStore {
    private static final String SHARED_PREFS_FILE_NAME = "PushTokenStore";

    protected static final String KEY_PUSH_TOKEN = "KEY_PUSH_TOKEN";

    private final SharedPreferences sharedPrefs;

    public PushTokenStore(@NonNull Context context) {
        this.sharedPrefs = context.getSharedPreferences(SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setToken(String token) {
        // apply updates memory at once and writes to disk in the background.
        sharedPrefs.edit().putString(KEY_PUSH_TOKEN, token).apply();
    }

    public String getToken() {
        return sharedPrefs.getString(KEY_PUSH_TOKEN, null);
    }

    public void clear() {
        sharedPrefs.edit().clear().apply();
    }
}
