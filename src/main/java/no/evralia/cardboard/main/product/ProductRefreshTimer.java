/*
 * Gives the base RefreshTimer its shared-preferences file name, ProductRefreshTimer, and a
 * five-minute refresh interval through the two overridden hooks. The context goes straight to the
 * base constructor.
 */
package no.evralia.cardboard.main.product;

import android.content.Context;
import android.support.annotation.NonNull;

import no.evralia.cardboard.utils.RefreshTimer;

public class ProductRefreshTimer extends RefreshTimer {
    private static final String SHARED_PREFS_FILE_NAME = "ProductRefreshTimer";
    public static final int PRODUCT_REFRESH_MINUTES = 5;

    public ProductRefreshTimer(@NonNull Context context) {
        super(context);
    }

    @Override
    protected String getSharedPrefsFileName() {
        return SHARED_PREFS_FILE_NAME;
    }

    @Override
    protected long getRefreshTimeMinutes() {
        return PRODUCT_REFRESH_MINUTES;
    }
}
