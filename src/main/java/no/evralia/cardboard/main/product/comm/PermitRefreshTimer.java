/*
 * Gives the base RefreshTimer its shared-preferences file name, PermitRefreshTimer, and a
 * five-minute refresh interval through the two overridden hooks. The context goes straight to the
 * base constructor.
 */
package no.evralia.cardboard.main.product.comm;

import android.content.Context;
import android.support.annotation.NonNull;

import no.evralia.cardboard.utils.RefreshTimer;

public class PermitRefreshTimer extends RefreshTimer {
    private static final String SHARED_PREFS_FILE_NAME = "PermitRefreshTimer";
    public static final int PERMIT_REFRESH_MINUTES = 5;

    public PermitRefreshTimer(@NonNull Context context) {
        super(context);
    }

    @Override
    protected String getSharedPrefsFileName() {
        return SHARED_PREFS_FILE_NAME;
    }

    @Override
    protected long getRefreshTimeMinutes() {
        return PERMIT_REFRESH_MINUTES;
    }
}
