package no.evralia.cardboard.utils.location;

import android.location.Location;

/**
 * Callback for a single new location, with no failure callbacks.
 */
public interface LocationReceiver {

    void onLocationChanged(Location location);

}
