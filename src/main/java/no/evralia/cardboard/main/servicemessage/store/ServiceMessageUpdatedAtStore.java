/*
 * Keeps a single long timestamp in a private SharedPreferences file, written by setUpdatedAt and
 * read by getUpdatedAt.
 */
package no.evralia.cardboard.main.servicemessage.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class ServiceMessageUpdatedAtStore {

    private static final String SHARED_PREFS_FILE_NAME = "ServiceMessageUpdatedAt";

    private static final String KEY_UPDATED_AT = "KEY_UPDATED_AT_MILLIS";

    private final SharedPreferences sharedPreferences;

    public ServiceMessageUpdatedAtStore(@NonNull Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setUpdatedAt(Long timeMillis) {
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        sharedPreferences.edit().putLong(KEY_UPDATED_AT, timeMillis).apply();
    }

    public Long getUpdatedAt() {
        // Returns 0 when nothing has been stored yet.
        return sharedPreferences.getLong(KEY_UPDATED_AT, 0);
     }
}
