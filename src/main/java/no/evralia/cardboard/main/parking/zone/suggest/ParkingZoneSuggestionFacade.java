/*
 * Suggests a parking zone from the device location and reports it to a ZoneSuggestionListener.
 * Starting needs a near-assist service path, Google Play services and fine-location permission;
 * once permission is held it reuses or derives an initial suggestion and starts the
 * LocationProvider, which calls onLocationChanged. Each location cancels the running lookup and,
 * at most once a minute, starts a ParkingZoneTask that fetches the zone in the background and on
 * success notifies the listener and records the time. The last result sits in a static field
 * shared by all instances and is reused for up to 60 seconds.
 */
package no.evralia.cardboard.main.parking.zone.suggest;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import no.evralia.cardboard.login.services.client.ZonesService;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.main.parking.facility.store.UpdateFrequencyStore;
import no.evralia.cardboard.main.parking.zone.ParkingZone;
import no.evralia.cardboard.main.parking.zone.comm.ParkingZonesFacade;
import no.evralia.cardboard.transport.TParkingZoneResponse;
import no.evralia.cardboard.utils.location.LocationProvider;
import no.evralia.cardboard.utils.location.LocationReceiverAdmin;

public class ParkingZoneSuggestionFacade implements LocationReceiverAdmin {

    private static final int REQUEST_CODE_LOCATION_PERMISSION = 1;

    private final WeakReference<Context> context;
    private final LocationProvider locationProvider;
    private final ZoneSuggestionListener listener;
    private final String servicePath;

    private ParkingZoneTask parkingZoneTask;

    /**
     * Static, so it outlives each facade and is shared by all of them; only a successful lookup
     * replaces it.
     */
    private static SuggestedZone suggestedZone;

    public ParkingZoneSuggestionFacade(Context context, ZoneSuggestionListener listener) {
        this.context = new WeakReference<>(context);
        this.servicePath = getServicePath(context);
        this.locationProvider = new LocationProvider(context, this);
        this.listener = listener;
    }

    private String getServicePath(Context context) {
        ClientServicesStore servicesStore = new ClientServicesStore(context);
        ZonesService zonesService = servicesStore.getZonesService();
        // Null when there is no zones service or its near-assist path is empty, which makes
        // requestSuggestionUpdates do nothing.
        return zonesService != null && !TextUtils.isEmpty(zonesService.servicePathNearAssist) ? zonesService.servicePathNearAssist : null;
    }

    public void requestSuggestionUpdates(Activity activity) {
        // Without a service path or Play services this returns quietly and the listener hears
        // nothing.
        if (servicePath == null || !hasGooglePlayServices(activity)) return;

        if (hasLocationPermission()) {
            onLocationPermissionGiven();
        } else {
            // The answer goes to the activity, which has to pass it on to
            // onRequestPermissionsResult for updates to start.
            requestLocationPermission(activity);
        }
    }

    private boolean hasGooglePlayServices(Activity activity) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        return result == ConnectionResult.SUCCESS;
    }

    private void onLocationPermissionGiven() {
        setInitialSuggestion();
        locationProvider.start(context.get());
    }

    private boolean hasLocationPermission() {
        int result = ContextCompat.checkSelfPermission(context.get(), Manifest.permission.ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_CODE_LOCATION_PERMISSION);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_LOCATION_PERMISSION:
                // Only one permission is requested, so only the first result is checked; a denial
                // or an empty, cancelled result leaves updates stopped.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onLocationPermissionGiven();
                }
        }
    }

    /**
     * The static suggestion is kept, so restarting within 60 seconds reports it again without a
     * network call.
     */
    public void cancelSuggestionUpdates() {
        locationProvider.stop();
        cancelParkingZoneTask();
    }

    private void setInitialSuggestion() {
        // A fresh cached suggestion is reported at once; if it is stale or missing, or there is no
        // listener, the static location is passed to onLocationChanged instead, where the
        // one-minute throttle still applies.
        if (suggestedZone != null && suggestedZone.isValid() && listener != null) {
            listener.onZoneSuggestionChanged(suggestedZone.zone);
        } else {
            Location initLocation = LocationProvider.getStaticLocation();
            if (initLocation != null) {
                onLocationChanged(initLocation);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The previous task is cancelled before a new one may be created, so the field refers to
        // the newest task; a cancelled AsyncTask skips onPostExecute, so its result is dropped.
        cancelParkingZoneTask();
        if (isTimeToUpdate()) {
            executeParkingZoneTask(location);
        }
    }

    private boolean isTimeToUpdate() {
        UpdateFrequencyStore updateFrequencyStore = new UpdateFrequencyStore(context.get());
        long lastUpdateTimestamp = updateFrequencyStore.getLastUpdateTimestamp("KEY_TIME_SINCE_LAST_ZONE_SUGGESTION_UPDATE");
        long diffInMillis = System.currentTimeMillis() - lastUpdateTimestamp;
        long oneMinuteInMillis = 1 * 60 * 1000;
        // Example: with the last update stored at 1,000,000 ms, a location at 1,059,999 ms is
        // 59,999 ms later and is skipped, while one at 1,060,000 ms starts a lookup; a stored 0
        // counts as never updated.
        return lastUpdateTimestamp == 0 || diffInMillis >= oneMinuteInMillis;
    }

    private void cancelParkingZoneTask() {
        if (parkingZoneTask != null) {
            parkingZoneTask.cancel(true);
        }
    }

    private void executeParkingZoneTask(Location location) {
        parkingZoneTask = new ParkingZoneTask();
        parkingZoneTask.execute(location);
    }

    @Override
    public void onLocationServicesDisabled() {
        onLocationFailed();
    }

    @Override
    public void onLocationServicesUnavailable() {
        onLocationFailed();
    }

    @Override
    public void onLocationFailed() {
    }

    private class ParkingZoneTask extends AsyncTask<Location, Void, ParkingZone> {

        private Exception caught;

        @Override
        protected ParkingZone doInBackground(Location... locations) {
            try {
                ParkingZoneRequest request = new ParkingZoneRequest(context.get(), servicePath);
                TParkingZoneResponse tResponse = request.fetchZone(locations[0]);
                if (tResponse != null && tResponse.parkingZone != null) {
                    return ParkingZonesFacade.toParkingZone(tResponse.parkingZone);
                }
            } catch (Exception e) {
                caught = e;
            }
            // Null here means either no zone in the response or a caught failure; onPostExecute
            // tells them apart through caught.
            return null;
        }

        @Override
        protected void onPostExecute(ParkingZone parkingZone) {
            // A failed lookup changes nothing and saves no timestamp, so the next location may
            // retry at once; a successful lookup with no zone still replaces the cache and reports
            // null.
            if (caught == null) {
                suggestedZone = new SuggestedZone(parkingZone, System.currentTimeMillis());
                if (listener != null) listener.onZoneSuggestionChanged(parkingZone);
                saveUpdateTimestamp();
            }
        }

        private void saveUpdateTimestamp() {
            UpdateFrequencyStore updateFrequencyStore = new UpdateFrequencyStore(context.get());
            updateFrequencyStore.setUpdateTime("KEY_TIME_SINCE_LAST_ZONE_SUGGESTION_UPDATE", System.currentTimeMillis());
        }
    }

    private static class SuggestedZone {
        public final ParkingZone zone;
        public final long timestamp;

        private static final int MAX_AGE_SECONDS = 60;

        private SuggestedZone(ParkingZone zone, long timestamp) {
            this.zone = zone;
            this.timestamp = timestamp;
        }

        public boolean isValid() {
            long diff = System.currentTimeMillis() - timestamp;
            // toSeconds truncates: an age of 59,999 ms is 59 s and still valid, 60,000 ms is 60 s
            // and expired; a negative age, from the clock moving back, counts as valid.
            return TimeUnit.MILLISECONDS.toSeconds(diff) < MAX_AGE_SECONDS;
        }
    }
}
