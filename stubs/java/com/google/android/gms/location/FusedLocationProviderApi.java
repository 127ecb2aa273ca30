// Stand-in for com.google.android.gms.location.FusedLocationProviderApi (Google Play services, not
// in the build). It hands on to Android's own LocationManager: updates come from the GPS and
// network providers (network only below PRIORITY_HIGH_ACCURACY), the last location is the newest
// last known fix of those providers. Under Robolectric a run sets a location with
// shadowOf(locationManager).simulateLocation(...) or setLastKnownLocation(...).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /**
     * Each listener's current registration with the LocationManager. A new request for the same
     * listener replaces the previous one, as in the real API.
     */
    private final Map<LocationListener, android.location.LocationListener> registrations = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * Returns the newest last known fix of the GPS and network providers, or null if there is
     * none.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager = getLocationManager(client);
        Location newest = null;
        for (String provider : PROVIDERS) {
            if (locationManager.getAllProviders().contains(provider)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null
                        || location.getElapsedRealtimeNanos() > newest.getElapsedRealtimeNanos())) {
                    newest = location;
                }
            }
        }
        return newest;
    }

    /**
     * Fixes reach the listener on the calling thread's looper until the listener is requested again
     * or the client disconnects. Throws SecurityException without location permission, as the
     * LocationManager does.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager locationManager = getLocationManager(client);
        removeLocationUpdates(client, listener);

        android.location.LocationListener registration = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : client.getLooper();
        for (String provider : getProviders(request)) {
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, request.getInterval(),
                        request.getSmallestDisplacement(), registration, looper);
            }
        }
        synchronized (registrations) {
            registrations.put(listener, registration);
        }
        client.addDisconnectAction(() -> removeLocationUpdates(client, listener));
    }

    private void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener registration;
        synchronized (registrations) {
            registration = registrations.remove(listener);
        }
        if (registration != null) {
            getLocationManager(client).removeUpdates(registration);
        }
    }

    private String[] getProviders(LocationRequest request) {
        if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
            return PROVIDERS;
        }
        return new String[]{LocationManager.NETWORK_PROVIDER};
    }

    private LocationManager getLocationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
