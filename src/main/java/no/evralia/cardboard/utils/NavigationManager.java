package no.evralia.cardboard.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

/**
 * Hands turn-by-turn navigation to a destination over to a navigation app (Google Maps'
 * navigation intent).
 */
public class NavigationManager {
    private static final String NAVIGATION_URI_FORMAT = "google.navigation:q=%f,%f";

    /**
     * True when an installed app can take the navigation intent.
     */
    public static boolean isNavigationEnabled(Context context) {
        Intent intent = createNavigationIntent(0, 0);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void startNavigation(Context context, double toLatitude, double toLongitude) {
        Intent intent = createNavigationIntent(toLatitude, toLongitude);
        context.startActivity(intent);
    }

    private static Intent createNavigationIntent(double latitude, double longitude) {
        // Locale.US keeps the decimal point, whatever the device language.
        Uri uri = Uri.parse(String.format(Locale.US, NAVIGATION_URI_FORMAT, latitude, longitude));
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
