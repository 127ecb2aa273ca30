/*
 * Shows the parking facilities offered by the FacilitiesService passed in the launch intent,
 * showing cached results first and then refreshing them in the background. onCreate binds the
 * views, reads the service, sets up the toolbar, list, swipe refresh and location provider, then
 * fills the list from the cache. Fetches go through one ParkingFacilitiesTask at a time:
 * fetchParkingFacilities cancels the previous task, and a successful result goes through
 * onParkingFacilitiesReceived, which stores fetchedFacilities, rebuilds the menu and repopulates
 * the adapter. currentLocation is shared by the location callbacks, the adapter and every fetch,
 * and a stored timestamp decides when a fetch must bypass the cache.
 */
package no.evralia.cardboard.main.parking.facility;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.exception.ServiceErrorException;

import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.login.services.client.FacilitiesService;
import no.evralia.cardboard.main.parking.facility.comm.ParkingFacilityFacade;
import no.evralia.cardboard.main.parking.facility.details.ParkingFacilityDetailsActivity;
import no.evralia.cardboard.main.parking.facility.store.UpdateFrequencyStore;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.FacilityStringFacade;
import no.evralia.cardboard.utils.SwipeRefreshColorScheme;
import no.evralia.cardboard.utils.ToolbarManager;
import no.evralia.cardboard.utils.error.ErrorHandler;
import no.evralia.cardboard.utils.location.LocationProvider;
import no.evralia.cardboard.utils.location.LocationReceiverAdmin;
import no.evralia.cardboard.utils.messages.DialogFactory;

public class SelectParkingFacilityActivity extends AppCompatActivity implements ParkingFacilityListListener, LocationReceiverAdmin {
    /**
     * Key under which createLaunchIntent stores the serializable service and setFacilitiesService
     * reads it back.
     */
    private static final String EXTRA_FACILITIES_SERVICE = "EXTRA_FACILITIES_SERVICE";
    /**
     * Request code passed to startActivityForResult when the details screen is opened.
     */
    private static final int REQUEST_CODE_PARKING_FACILITY_DETAILS = 102;
    /**
     * Matched in onRequestPermissionsResult to recognise the fine-location request.
     */
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 1;

    private FacilitiesService facilitiesService;

    /**
     * Latest list from the cache or a fetch. It stays null until one arrives, and it decides map
     * menu visibility and is handed whole to the details screen.
     */
    private List<ParkingFacility> fetchedFacilities;
    /**
     * Most recent fetch task. Each new fetch cancels it before replacing it.
     */
    private ParkingFacilitiesTask facilitiesTask;

    private ParkingFacilityListAdapter facilityListAdapter;
    /**
     * Set from the cache, from the platform's last known fix in onResume and from location
     * updates. It is passed to the adapter and read by each fetch.
     */
    private Location currentLocation;
    private LocationProvider locationProvider;

    /**
     * The service must be non-null, otherwise onCreate shows an error dialog whose button finishes
     * the activity.
     */
    public static Intent createLaunchIntent(Context context, FacilitiesService facilitiesService) {
        Intent intent = new Intent(context, SelectParkingFacilityActivity.class);
        intent.putExtra(EXTRA_FACILITIES_SERVICE, facilitiesService);
        return intent;
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.select_zone_swipe_refresh)
    SwipeRefreshLayout swipeView;

    @BindView(R.id.select_zone_recyclerview)
    RecyclerView recyclerView;

    @BindView(R.id.parking_zone_list_empty_title)
    TextView emptyTitleView;

    @BindView(R.id.parking_zone_list_empty_root)
    ViewGroup emptyListLayout;

    @BindView(R.id.select_zone_search_filter)
    EditText filterInputView;

    // Activity LifeCycle

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_parking_zone);
        ButterKnife.bind(this);

        // The filter field stays hidden, but a swipe refresh still clears its text.
        hideFilterView();
        // A missing service only shows the dialog. Setup continues with facilitiesService null, so
        // the title falls back to the generic text.
        try {
            setFacilitiesService();
        } catch (ServiceErrorException e) {
            showServiceErrorDialog();
        }
        configureToolbar();
        initLocationProvider();
        configureEmptyView();
        configureRecyclerView();
        configureSwipeToRefresh();
        // Runs before any fetch so the list can show earlier results at once. It also restores the
        // location saved with them.
        loadCachedFacilitiesIfAvailable();
        if (!hasLocationPermission()) {
            // The permission result handler then starts a fetch whether or not access was granted.
            requestLocationPermission();
        }
        FbAnalytics.logShowFacilities(this);
    }

    private void setFacilitiesService() throws ServiceErrorException {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_FACILITIES_SERVICE)) {
            facilitiesService = (FacilitiesService) intent.getSerializableExtra(EXTRA_FACILITIES_SERVICE);
        }
        // Covers both an absent extra and an extra that holds null.
        if (facilitiesService == null) {
            throw new ServiceErrorException("No facility service passed to activity.");
        }
    }

    private void showServiceErrorDialog() {
        String message = getString(R.string.facilities_service_missing);
        // Tapping the dialog button finishes the activity, because nothing can be listed without a
        // service.
        DialogInterface.OnClickListener actionListener = (dialogInterface, i) -> finish();
        DialogFactory.showErrorDialog(this, message, actionListener);
    }

    private void hideFilterView() {
        filterInputView.setVisibility(View.GONE);
    }

    private void configureToolbar() {
        ToolbarManager.setDefaultElevation(toolbar);
        setSupportActionBar(toolbar);
        String title = getTitleFromExtrasIfAvailable();
        ActionBarManager.configure(getSupportActionBar(), title, true);
    }

    @NonNull
    private String getTitleFromExtrasIfAvailable() {
        // Uses the service name when it is set. Otherwise it uses the generic select title built
        // from the lower-case singular facility word, and that fallback also applies when there is
        // no service at all.
        String actionBarTitle = null;
        if (facilitiesService != null) {
            if (facilitiesService.name != null) {
                actionBarTitle = facilitiesService.name;
            } else {
                actionBarTitle = getString(R.string.facilities_select_title, FacilityStringFacade.getSingularLower(this));
            }
        } else {
            actionBarTitle = getString(R.string.facilities_select_title, FacilityStringFacade.getSingularLower(this));
        }
        return actionBarTitle;
    }

    public void initLocationProvider() {
        locationProvider = new LocationProvider(this, this);
    }

    private boolean hasLocationPermission() {
        // Before Android 6.0, permissions are granted at install time, so there is no runtime
        // check to make.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_CODE_LOCATION_PERMISSION);
    }

    private void configureEmptyView() {
        String plurarWord = FacilityStringFacade.getPlural(this);
        emptyTitleView.setText(getString(R.string.zones_empty_title, plurarWord));
    }

    private void configureRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The activity serves both as the context and as the item click listener.
        facilityListAdapter = new ParkingFacilityListAdapter(this, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(facilityListAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select_zone, menu);
        MenuItem mapMenuItem = menu.findItem(R.id.select_zone_menu_map_item);
        // Shown only when at least one fetched facility has location data. invalidateOptionsMenu
        // after each received list re-runs this check.
        mapMenuItem.setVisible(haveFacilitiesWithLocationData());
        return true;
    }

    private boolean haveFacilitiesWithLocationData() {
        // Returns false while nothing has been fetched (null) or when the list is empty.
        if (fetchedFacilities != null) {
            for (ParkingFacility facility : fetchedFacilities) {
                if (facility.hasLocationData()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void configureSwipeToRefresh() {
        swipeView.setColorSchemeResources(SwipeRefreshColorScheme.create());
        // Pull to refresh clears the filter text and forces a fetch that bypasses the cache.
        swipeView.setOnRefreshListener(() -> {
            filterInputView.setText("");
            fetchParkingFacilities(true);
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_LOCATION_PERMISSION:
                // An empty grantResults array means the request was interrupted, and it is treated
                // like a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onLocationPermissionGiven();
                }
                break;
            default:
                break;
        }
        // Every permission result, granted or not, triggers a fetch that may be served from the
        // cache.
        fetchParkingFacilities(false);
    }

    private void onLocationPermissionGiven() {
        locationProvider.setLocationReceiverAdmin(this);
        locationProvider.start(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.select_zone_menu_map_item:
                // A null facility opens the details screen with the whole list and no selection,
                // which is the map entry point.
                launchDetailsWithParkingFacility(null);
                FbAnalytics.logDoSelectFacilitiesMapView(this);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    // Initializers, loaders, updaters

    private void populateFacilitiesList(List<ParkingFacility> facilities) {
        // The location is set before the list, so the adapter has it when it binds the rows.
        facilityListAdapter.setLocation(currentLocation);
        facilityListAdapter.setParkingFacilities(facilities);
        // Runs after setParkingFacilities so that isEmpty reflects the new list.
        updateEmptyListLayoutVisibility();
        facilityListAdapter.notifyDataSetChanged();
    }

    private void updateEmptyListLayoutVisibility() {
        emptyListLayout.setVisibility(facilityListAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void fetchParkingFacilities(boolean ignoreCache) {
        // Cancelling first means a cancelled AsyncTask skips onPostExecute, so an older result
        // cannot overwrite a newer one.
        cancelParkingFacilitiesTask();
        facilitiesTask = new ParkingFacilitiesTask(ignoreCache);
        facilitiesTask.execute();
    }


    private void showProgress() {
        // Queued on the view rather than applied immediately, so it runs after work already
        // pending on the UI thread.
        swipeView.post(() -> swipeView.setRefreshing(true));
    }


    private void hideProgress() {
        swipeView.post(() -> swipeView.setRefreshing(false));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Location updates run only while the activity is resumed and permission is held. onPause
        // stops them under the same check.
        if (hasLocationPermission()) {
            locationProvider.setLocationReceiverAdmin(this);
            locationProvider.start(this);
        }
        currentLocation = LocationProvider.getLastKnowLocationFromProvider(getBaseContext());
        // Forces a network fetch when a service exists and either a minute has passed or the list
        // is empty. Otherwise a cache-permitted fetch still runs. For example, an update 30,000 ms
        // ago with a non-empty list leads to fetchParkingFacilities(false).
        if (hasFacilitiesService() && (isTimeToUpdate() || facilityListAdapter.facilityListEmpty())) {
            fetchParkingFacilities(true);
        } else {
            fetchParkingFacilities(false);
        }
    }

    private boolean isTimeToUpdate() {
        // Uses the same key that saveUpdateTimestamp writes.
        long lastUpdateTimestamp = new UpdateFrequencyStore(this).getLastUpdateTimestamp("KEY_TIME_SINCE_LAST_FACILITY_UPDATE");
        long millisSinceLastUpdate = System.currentTimeMillis() - lastUpdateTimestamp;
        // A stored value of 0 counts as never updated. With a stored time t, a check at t+59,000
        // ms returns false and one at t+60,000 ms returns true.
        return lastUpdateTimestamp == 0 || millisSinceLastUpdate >= 1 * 60 * 1000; //1 minute;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (hasLocationPermission()) {
            locationProvider.stop();
        }
        // Cancelling here stops a result from arriving while the activity is paused, and it also
        // clears the spinner.
        cancelParkingFacilitiesTask();
    }

    private void cancelParkingFacilitiesTask() {
        if (facilitiesTask != null) {
            facilitiesTask.cancel(true);
        }
        // The spinner is hidden even when no task existed.
        hideProgress();
    }

    private boolean hasFacilitiesService() {
        return facilitiesService != null;
    }

    private void loadCachedFacilitiesIfAvailable() {
        ParkingFacilityFacade facade = new ParkingFacilityFacade(this, facilitiesService);
        List<ParkingFacility> cachedFacilities = facade.getCachedResponse();
        currentLocation = facade.getCachedLocation();
        if (cachedFacilities != null) {
            onParkingFacilitiesReceived(cachedFacilities);
        }
    }

    @Override
    public void onParkingFacilityItemClicked(ParkingFacility facility) {
        launchDetailsWithParkingFacility(facility);
        FbAnalytics.logDoShowFacilityDetails(this);
    }

    private void launchDetailsWithParkingFacility(ParkingFacility parkingFacility) {
        // Reads facilitiesService.name directly, so it requires the service to be set.
        Intent intent = ParkingFacilityDetailsActivity.createLaunchIntent(this, fetchedFacilities, parkingFacility, facilitiesService.name);
        startActivityForResult(intent, REQUEST_CODE_PARKING_FACILITY_DETAILS);
    }

    /**
     * The location failure callbacks do nothing. The list still loads using whatever
     * currentLocation already holds.
     */
    @Override
    public void onLocationServicesDisabled() {
    }

    @Override
    public void onLocationFailed() {
    }

    @Override
    public void onLocationServicesUnavailable() {
    }

    @Override
    public void onLocationChanged(Location location) {
        currentLocation = location;
        // A new fix forces a fetch only when no task is running and the one-minute window has
        // passed, so frequent updates do not cause repeated requests.
        if (!facilitiesTaskIsRunning() && isTimeToUpdate()) {
            fetchParkingFacilities(true);
        }
    }

    private boolean facilitiesTaskIsRunning() {
        // Tasks that are PENDING or FINISHED count as not running.
        return facilitiesTask != null && facilitiesTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    private void onParkingFacilitiesReceived(List<ParkingFacility> facilities) {
        fetchedFacilities = facilities;
        // Rebuilds the menu so the map item's visibility follows the new list.
        invalidateOptionsMenu();
        populateFacilitiesList(facilities);
    }


    /**
     * Fetches the facilities off the UI thread through ParkingFacilityFacade, either from the
     * network or from the cache depending on ignoreCache. It shows the spinner before starting and
     * hides it afterwards, and it either delivers the list to the activity or reports the error.
     */
    private class ParkingFacilitiesTask extends android.os.AsyncTask<Void, Void, List<ParkingFacility>> {
        private final ParkingFacilityFacade facilityFacade;
        private final ErrorHandler errorHandler;
        private final boolean ignoreCache;
        private List<ParkingFacility> parkingFacilities;
        /**
         * Written on the background thread and read in onPostExecute on the UI thread, with
         * AsyncTask ordering the two.
         */
        private Exception caught;


        public ParkingFacilitiesTask(boolean ignoreCache) {
            this.ignoreCache = ignoreCache;
            // Built on the UI thread when the task is constructed, using the service held at that
            // moment.
            facilityFacade = new ParkingFacilityFacade(getBaseContext(), facilitiesService);
            errorHandler = new ErrorHandler(SelectParkingFacilityActivity.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected List<ParkingFacility> doInBackground(Void... params) {
            try {
                // currentLocation is read when the task runs, not when it was constructed.
                parkingFacilities = facilityFacade.fetchFacilities(currentLocation, ignoreCache);
                return parkingFacilities;
            } catch (RequestExecutorException e) {
                caught = e;
            }
            // Null means failure. onPostExecute checks caught first.
            return null;
        }


        @Override
        protected void onPostExecute(List<ParkingFacility> facilities) {
            super.onPostExecute(facilities);
            // On an error, only ErrorHandler reacts, and the list and timestamp stay unchanged. A
            // null result without an error only hides the spinner.
            if (caught != null) {
                errorHandler.handleError(caught);
            } else if (facilities != null) {
                onParkingFacilitiesReceived(facilities);
                // Saved after every successful fetch, including cache-permitted ones, which
                // restarts the one-minute window.
                saveUpdateTimestamp();
            }
            // Runs in every outcome so the spinner never stays on.
            hideProgress();
        }

        private void saveUpdateTimestamp() {
            UpdateFrequencyStore store = new UpdateFrequencyStore(SelectParkingFacilityActivity.this);
            store.setUpdateTime("KEY_TIME_SINCE_LAST_FACILITY_UPDATE", System.currentTimeMillis());
        }
    }
}
