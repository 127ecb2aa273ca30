package no.evralia.cardboard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

/**
 * Tells whether a list is due for a refresh. The time of the last refresh is kept in the
 * subclass's own preferences file, so it survives the process.
 */
public abstract class RefreshTimer {
    private static final String KEY_LAST_UPDATE_TIME = "KEY_LAST_UPDATE_TIME";

    private final SharedPreferences sharedPrefs;

    public RefreshTimer(@NonNull Context context) {
        // The subclasses return a constant, so the file name is known before their constructor
        // body runs.
        sharedPrefs = context.getSharedPreferences(getSharedPrefsFileName(), Context.MODE_PRIVATE);
    }

    protected abstract String getSharedPrefsFileName();

    protected abstract long getRefreshTimeMinutes();

    public long getRefreshMinutes() {
        return getRefreshTimeMinutes();
    }

    /**
     * True when no refresh was recorded (or it was cleared), or when the refresh minutes have
     * passed since the last one. For example, with 5 minutes a refresh at 12:00 allows the next one
     * from 12:05.
     */
    public boolean canRefresh() {
        long lastUpdateTime = sharedPrefs.getLong(KEY_LAST_UPDATE_TIME, 0);
        long millisSinceLastUpdate = System.currentTimeMillis() - lastUpdateTime;
        return lastUpdateTime == 0 || millisSinceLastUpdate >= TimeUnit.MINUTES.toMillis(getRefreshTimeMinutes());
    }

    /**
     * Records now as the time of the last refresh.
     */
    public void didRefresh() {
        sharedPrefs.edit().putLong(KEY_LAST_UPDATE_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * Makes the next canRefresh true, e.g. after a push says the data changed.
     */
    public void clearLastUpdateTime() {
        sharedPrefs.edit().remove(KEY_LAST_UPDATE_TIME).apply();
    }
}
