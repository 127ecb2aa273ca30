/*
 * Configures RefreshTimer for active parkings by supplying a preferences file name of its own and
 * a refresh interval of five minutes through its two overrides.
 */
package no.evralia.cardboard.main.parking.active;

import android.content.Context;
import android.support.annotation.NonNull;

import no.evralia.cardboard.utils.RefreshTimer;

/**
 * Helper for determine if time for refreshing Active Parkings has elapsed
 */
public class ActiveParkingRefreshTimer extends RefreshTimer {
    /**
     * Public so callers can read the same interval; getRefreshTimeMinutes widens it to long.
     */
    public final static int ACTIVE_PARKING_REFRESH_MINUTES = 5;
    private static final String SHARED_PREFS_FILE_NAME = "ActiveParkingRefreshTimer";

    public ActiveParkingRefreshTimer(@NonNull Context applicationContext) {
        super(applicationContext);
    }

    @Override
    protected String getSharedPrefsFileName() {
        return SHARED_PREFS_FILE_NAME;
    }

    @Override
    protected long getRefreshTimeMinutes() {
        return ACTIVE_PARKING_REFRESH_MINUTES;
    }
}
