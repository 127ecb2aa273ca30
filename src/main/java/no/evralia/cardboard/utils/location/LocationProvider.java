/*
 * Gets the device location from the fused location API of Google Play services, caches the newest
 * reading in an instance field and a static field, and forwards it to a weakly held receiver
 * admin. start() posts a 15 second timeout check and then connects the client. onConnected() first
 * delivers the last known location if it is at most two minutes old, then requests continuous
 * updates. Each update is cached and forwarded, and it cancels the pending timeout. If no location
 * has arrived by the time the timeout runs while the client is connected or connecting, the admin
 * gets onLocationFailed(). stop() disconnects and clears state, so start() can be called again.
 */
package no.evralia.cardboard.utils.location;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import no.evralia.cardboard.utils.ParkoLog;
import no.evralia.cardboard.utils.permission.PermissionGuard;

public class LocationProvider implements LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Update interval, converted to milliseconds in createLocationRequest (10 s becomes 10000 ms).
     */
    private static final int LOCATION_INTERVAL_SECONDS = 10;
    /**
     * Updates are delivered only after the device has moved at least this many meters.
     */
    private static final int LOCATION_SMALLEST_DISPLACEMENT_METERS = 10;
    private static final int LOCATION_TIMEOUT_SECONDS = 15;
    /**
     * Upper bound for isValidLocation; ages are compared in whole minutes, so the check cuts off
     * later than exactly two minutes.
     */
    private static final int LOCATION_MAX_AGE_MINUTES = 2;

    private final ParkoLog logger;

    /**
     * Held weakly, so this provider does not keep the admin reachable; it is null until
     * setLocationReceiverAdmin runs, which is why every callback site checks both the reference
     * and get().
     */
    private WeakReference<LocationReceiverAdmin> receiverAdmin;
    private GoogleApiClient googleApiClient;
    private LocationManager locationManager;
    private Handler timeoutHandler;
    private Location lastLocation;
    /**
     * Shared by all instances: whichever provider last received a location overwrites it, and
     * getStaticLocation reads it without needing an instance.
     */
    private static Location staticLocation;

    public LocationProvider(Context applicationContext, LocationReceiverAdmin locationReceiverAdmin) {
        createLocationManager(applicationContext);
        createLocationClient(applicationContext);
        logger = new ParkoLog();
        setLocationReceiverAdmin(locationReceiverAdmin);
    }

    /**
     * With this constructor no admin is set, so results are cached but not forwarded until
     * setLocationReceiverAdmin is called.
     */
    public LocationProvider(final Context context) {
        createLocationManager(context);
        createLocationClient(context);
        logger = new ParkoLog();
    }

    public void setLocationReceiverAdmin(LocationReceiverAdmin locationReceiverAdmin) {
        this.receiverAdmin = new WeakReference<>(locationReceiverAdmin);
    }

    private void createLocationManager(final Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void createLocationClient(final Context context) {
        // The callbacks registered here route connection results back into onConnected and
        // onConnectionFailed on this same object.
        googleApiClient = new GoogleApiClient.Builder(context.getApplicationContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * The timeout is posted before connecting so it covers the whole connection and first-location
     * wait; new Handler() binds to the calling thread's Looper, so this must run on a thread that
     * has one.
     */
    public void start(final Context context) {
        fireTimeoutCall();
        logger.d("Starting location services");
        if (googleApiClient == null) {
            createLocationClient(context);
        }
        // stop() nulls the manager, so a restart after stop() rebuilds it here before
        // servicesAreDisabled dereferences it.
        if (locationManager == null) {
            createLocationManager(context);
        }
        // Disabled providers only notify the admin; the client still connects, and the timeout may
        // later report onLocationFailed as well.
        if (servicesAreDisabled()) {
            if (receiverAdmin != null && receiverAdmin.get() != null) {
                receiverAdmin.get().onLocationServicesDisabled();
            }

            logger.d("Location not available");
        }
        googleApiClient.connect();
    }

    /**
     * Counts as disabled only when both GPS and network providers are off; one enabled provider is
     * enough.
     */
    private boolean servicesAreDisabled() {
        boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return !isGpsProviderEnabled && !isNetworkProviderEnabled;
    }

    /**
     * Clearing lastLocation makes the next start's timeout judge only locations received after
     * that start.
     */
    public void stop() {
        logger.d("Stopping location services");
        googleApiClient.disconnect();
        lastLocation = null;
        locationManager = null;
        // Cancelling the timeout stops a pending onLocationFailed from reaching the admin after
        // shutdown.
        stopTimeoutCallback();
    }

    private void stopTimeoutCallback() {
        // Passing null removes every pending callback and message posted to this handler.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        logger.d(formatLocationLogline("Received new location: %f, %f", location));
        onLocationUpdate(location);
        // A received location makes the timeout unnecessary, so it is cancelled after the admin
        // has been notified.
        stopTimeoutCallback();
    }

    private String formatLocationLogline(String format, Location location) {
        // Latitude and longitude fill the two %f placeholders; the default locale decides the
        // decimal separator in the log line.
        return String.format(Locale.getDefault(), format, location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        logger.d("GoogleApiClient.onConnected");
        // The cached last location is delivered before updates are requested, so a receiver can
        // get a result right after connecting.
        setLatestKnownLocation();
        PermissionGuard.safeExecute(() -> {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, createLocationRequest(), this);
        });
    }

    private void setLatestKnownLocation() {
        PermissionGuard.safeExecute(() -> {
            Location lastKnown = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            // A stale or missing last location is skipped, which leaves lastLocation null so the
            // timeout can still report failure.
            if (isValidLocation(lastKnown)) {
                logger.d(formatLocationLogline("Found last known location: %f, %f", lastKnown));
                onLocationUpdate(lastKnown);
            }
        });
    }

    /**
     * Both caches are written before the admin is called, so getStaticLocation already returns
     * this location during the callback.
     */
    private void onLocationUpdate(Location lastKnown) {
        this.lastLocation = lastKnown;
        staticLocation = lastKnown;
        if (receiverAdmin != null && receiverAdmin.get() != null) {
            receiverAdmin.get().onLocationChanged(lastKnown);
        }
    }


    /**
     * Returns the location cached in this class if it is still recent enough.
     *
     * @return Location, or null if there is no recent cached location
     */
    public static Location getStaticLocation() {
        // Freshness is rechecked on every read; a stale value is hidden by returning null but
        // stays in the field until replaced.
        return isValidLocation(staticLocation) ? staticLocation : null;
    }

    /**
     * Uses the platform LocationManager directly, with no connected client needed, and prefers the
     * fresh static cache over the provider's stored location.
     */
    public static Location getLastKnowLocationFromProvider(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // An empty Criteria with enabledOnly false lets the manager pick from all providers,
        // including disabled ones.
        String bestProvider = locationManager.getBestProvider(criteria, false);
        boolean isLocationPermissionGranted = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

        // Without fine location permission the method returns null, even when a fresh static
        // location is cached.
        if (isLocationPermissionGranted) {
            //noinspection ResourceType
            return getStaticLocation() == null ? locationManager.getLastKnownLocation(bestProvider) : getStaticLocation();
        }

        return null;
    }

    private static boolean isValidLocation(final Location lastKnown) {
        if (lastKnown != null) {
            long ageMillis = getLocationAgeMillis(lastKnown);
            // toMinutes truncates: an age of 179999 ms gives 2 minutes and passes, while 180000 ms
            // gives 3 and fails.
            return TimeUnit.MILLISECONDS.toMinutes(ageMillis) <= LOCATION_MAX_AGE_MINUTES;
        }
        return false;
    }

    /**
     * API 17 and newer measure age on the elapsed-realtime clock, which wall-clock changes do not
     * affect; older versions subtract the location's wall-clock time from the current time.
     */
    public static long getLocationAgeMillis(final Location location) {
        //noinspection ConstantConditions
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? getLocationAgeMillisPreApi17(location) : getLocationAgeMillisApi17(location);
    }

    @TargetApi(17)
    private static long getLocationAgeMillisApi17(final Location location) {
        // Both values come from the same boot-relative clock; an age of 90000000000 ns becomes
        // 90000 ms.
        long nanoAge = SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos();
        return TimeUnit.NANOSECONDS.toMillis(nanoAge);
    }

    private static long getLocationAgeMillisPreApi17(final Location location) {
        return System.currentTimeMillis() - location.getTime();
    }

    private void fireTimeoutCall() {
        // The handler is stored in a field so stopTimeoutCallback and onLocationChanged can cancel
        // this post.
        timeoutHandler = new Handler();
        timeoutHandler.postDelayed(() -> {
            // After stop() the client is neither connected nor connecting, so a late timeout does
            // nothing.
            if (googleApiClient.isConnected() || googleApiClient.isConnecting()) {
                alertListenerIfNoLocation();
            }
        }, TimeUnit.SECONDS.toMillis(LOCATION_TIMEOUT_SECONDS));
    }

    private void alertListenerIfNoLocation() {
        // Null means nothing arrived since the last start or stop, neither from getLastLocation
        // nor from updates.
        if (lastLocation == null) {
            if (receiverAdmin != null && receiverAdmin.get() != null) {
                receiverAdmin.get().onLocationFailed();
            }
        }
    }

    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = LocationRequest.create();
        // High accuracy combined with the interval and displacement limits above defines how often
        // onLocationChanged fires.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(TimeUnit.SECONDS.toMillis(LOCATION_INTERVAL_SECONDS));
        locationRequest.setSmallestDisplacement(LOCATION_SMALLEST_DISPLACEMENT_METERS);
        return locationRequest;
    }

    @Override
    public void onConnectionSuspended(int i) {
        logger.d("GoogleApiClient.onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        logger.d("GoogleApiClient.onConnectionFailed");
        // With no admin set, a failure is only logged.
        if (receiverAdmin != null) {
            // Missing, outdated, disabled or invalid Play services map to
            // onLocationServicesUnavailable; any other error code maps to onLocationFailed.
            if (isServiceUnavailableError(connectionResult)) {
                if (receiverAdmin.get() != null) {
                    receiverAdmin.get().onLocationServicesUnavailable();
                }
            } else {
                if (receiverAdmin.get() != null) {
                    receiverAdmin.get().onLocationFailed();
                }
            }
        }
    }

    private boolean isServiceUnavailableError(ConnectionResult connectionResult) {
        // A null result falls through to false and is reported as a general location failure.
        if (connectionResult != null) {
            switch (connectionResult.getErrorCode()) {
                case ConnectionResult.SERVICE_MISSING:
                case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                case ConnectionResult.SERVICE_DISABLED:
                case ConnectionResult.SERVICE_INVALID:
                    return true;
            }
        }
        return false;
    }
}
