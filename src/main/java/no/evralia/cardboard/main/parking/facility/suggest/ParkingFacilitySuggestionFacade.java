/*
 * Finds a suggested parking facility near the user and reports it to a listener.
 * requestSuggestionUpdates goes on only when a facilities service path is configured and Google
 * Play services are available. It then either requests fine-location permission or emits an
 * initial suggestion and starts the location provider. Each call to onLocationChanged cancels the
 * running ParkingFacilityTask and starts another. A successful task fills a static cache shared by
 * all instances and notifies the listener, and a cached result under 60 seconds old is reused.
 */
package no.evralia.cardboard.main.parking.facility.suggest;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.concurrent.TimeUnit;

import no.evralia.cardboard.login.services.client.FacilitiesService;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.main.parking.facility.ParkingFacility;
import no.evralia.cardboard.utils.location.LocationProvider;
import no.evralia.cardboard.utils.location.LocationReceiverAdmin;

public class ParkingFacilitySuggestionFacade implements LocationReceiverAdmin {

  /**
   * The answer arrives with this code in the activity's onRequestPermissionsResult, not in this
   * class.
   */
  private static final int REQUEST_CODE_LOCATION_PERMISSION = 1;
  /**
   * Static, so it outlives any one facade: a suggestion fetched on one screen can be reused by a
   * new facade within the validity window.
   */
  private static SuggestedFacility suggestedFacility;

  private final Context context;
  private final LocationProvider locationProvider;
  private final FacilitySuggestionListener listener;
  private ParkingFacilityTask parkingFacilityTask;
  private final String servicePath;

  public ParkingFacilitySuggestionFacade(Context context, FacilitySuggestionListener listener) {
    this.context = context;
    // Resolved once; a null path makes requestSuggestionUpdates return immediately for this
    // instance's whole lifetime.
    this.servicePath = getServicePath(context);
    this.locationProvider = new LocationProvider(context, this);
    this.listener = listener;
  }

  private String getServicePath(Context context) {
    FacilitiesService service = new ClientServicesStore(context).getFacilitiesService();
    if (service != null && !TextUtils.isEmpty(service.servicePath)) {
      return service.servicePath;
    }
    return null;
  }

  public void requestSuggestionUpdates(Activity activity) {
    if (servicePath == null) {
      return;
    }

    if (!hasGooglePlayServices(activity)) {
      return;
    }

    if (hasLocationPermission()) {
      onLocationPermissionGiven();
    } else {
      requestLocationPermission(activity);
    }
  }

  private boolean hasGooglePlayServices(Activity activity) {
    GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
    int result = googleAPI.isGooglePlayServicesAvailable(activity);
    if ((result == ConnectionResult.SUCCESS)) {
      return true;
    } else {
      return false;
    }
  }

  private void onLocationPermissionGiven() {
    setInitialSuggestion();
    locationProvider.start(context);
  }

  private boolean hasLocationPermission() {
    int result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    if (result == PackageManager.PERMISSION_GRANTED) {
      return true;
    }
    return false;
  }

  private void requestLocationPermission(Activity activity) {
    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION_PERMISSION);
  }

  private void setInitialSuggestion() {
    // The cache is used only when a listener is present. With no listener, or a stale or missing
    // cache, the static last location, if any, triggers a new fetch instead.
    if (suggestedFacility != null && suggestedFacility.isValid() && listener != null) {
      listener.onFacilitySuggestionChanged(suggestedFacility.facility);
    } else {
      Location initLocation = LocationProvider.getStaticLocation();
      if (initLocation != null) {
        onLocationChanged(initLocation);
      }
    }
  }

  @Override
  public void onLocationChanged(Location location) {
    // Cancelling first drops a slower, older request, because AsyncTask skips onPostExecute for a
    // cancelled task. A superseded request therefore cannot overwrite the newer one's result.
    cancelParkingFacilityTask();
    executeParkingFacilityTask(location);
  }

  private void cancelParkingFacilityTask() {
    if (parkingFacilityTask != null) {
      parkingFacilityTask.cancel(true);
    }
  }

  private void executeParkingFacilityTask(Location location) {
    parkingFacilityTask = new ParkingFacilityTask();
    parkingFacilityTask.execute(location);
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


  private class ParkingFacilityTask extends AsyncTask<Location, Void, ParkingFacility> {

    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible on the main thread.
     */
    private Exception caught;

    @Override
    protected ParkingFacility doInBackground(Location... params) {
      try {
        ParkingFacilityRequest facilityRequest = new ParkingFacilityRequest(context, servicePath);
        // The response is not mapped to a ParkingFacility; the suggestion stays null.
        facilityRequest.fetchFacility(params[0]);
      } catch (Exception ex) {
        // Any exception is kept rather than thrown, so onPostExecute can skip caching and
        // notifying.
        caught = ex;
      }
      return null;
    }

    @Override
    protected void onPostExecute(ParkingFacility parkingFacility) {
      if (caught == null) {
        suggestedFacility = new SuggestedFacility(parkingFacility, System.currentTimeMillis());
        if (listener != null) {
          listener.onFacilitySuggestionChanged(parkingFacility);
        }
      }
    }

  }

  private static class SuggestedFacility {

    private static final int MAX_AGE_SECONDS = 60;

    public final ParkingFacility facility;
    public final long timestamp;

    private SuggestedFacility(ParkingFacility facility, long timestamp) {
      this.facility = facility;
      this.timestamp = timestamp;
    }

    public boolean isValid() {
      long diff = System.currentTimeMillis() - timestamp;
      // toSeconds truncates: 59,999 ms gives 59 and is valid, while 60,000 ms gives 60 and is not.
      // A clock set backwards makes diff negative, which also counts as valid.
      if (TimeUnit.MILLISECONDS.toSeconds(diff) < MAX_AGE_SECONDS) {
        return true;
      }
      return false;
    }
  }
}
