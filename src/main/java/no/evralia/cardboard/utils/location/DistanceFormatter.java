/*
 * Turns a distance in meters into text: whole meters below 1000, otherwise kilometers truncated
 * toward zero (1999 gives "1 km"); zero or negative input gives null.
 */
package no.evralia.cardboard.utils.location;

import android.support.annotation.Nullable;

public class DistanceFormatter {

    @Nullable
    public static String formatDistance(float meters) {
        return meters > 0 ? (meters < 1000 ? ((int) meters) + " m" : ((int) meters) / 1000 + " km") : null;
    }
}
