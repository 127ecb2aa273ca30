/*
 * Runs the charging-zone picker screen, getting nearby zones for the device's location and
 * handling taps on the listed zones and connectors. The constructor builds a location stream that
 * waits out bursts of requests, calls the facade one request at a time and passes each result to
 * the activity on the main thread. Location updates from the provider replace the stored location
 * and re-sort the list, and each fetch pushes that stored location into the stream. The activity
 * is held only weakly, and unSubscribe ends the stream for good, since it is never rebuilt.
 */
package no.evralia.cardboard.main.charging.zone;

import android.location.Location;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

import no.evralia.cardboard.main.charging.comm.ChargingZoneFacade;
import no.evralia.cardboard.main.charging.domain.ChargingZone;
import no.evralia.cardboard.main.charging.domain.Connector;
import no.evralia.cardboard.main.charging.store.RecentChargingZoneStore;
import no.evralia.cardboard.main.charging.view.list.ChargingZoneListItem;
import no.evralia.cardboard.utils.LocationPermissionHelper;
import no.evralia.cardboard.utils.error.ErrorHandler;
import no.evralia.cardboard.utils.location.LocationProvider;
import no.evralia.cardboard.utils.location.LocationReceiverAdmin;

class SelectChargingZonePresenter implements LocationReceiverAdmin {
    private Disposable disposable;
    /**
     * Held weakly so the presenter does not keep a finished activity in memory; every UI call goes
     * through getActivity().
     */
    private final WeakReference<SelectChargingZoneActivity> activityWeakReference;

    private final LocationProvider locationProvider;

    private final ChargingZoneFacade chargingPointsFacade;
    private final LocationPermissionHelper locationPermissionHelper;
    private final ErrorHandler errorHandler;
    /**
     * Last known position; it starts as a Location with latitude and longitude 0 until the first
     * update, so an early fetch searches around 0,0.
     */
    private Location location;

    public SelectChargingZonePresenter(SelectChargingZoneActivity selectChargingZoneActivity,
                                       ChargingZoneFacade chargingPointsFacade, LocationProvider locationProvider,
                                       LocationPermissionHelper locationPermissionHelper, ErrorHandler errorHandler) {
        this.activityWeakReference = new WeakReference<>(selectChargingZoneActivity);
        this.locationProvider = locationProvider;
        this.chargingPointsFacade = chargingPointsFacade;
        this.locationPermissionHelper = locationPermissionHelper;
        this.errorHandler = errorHandler;

        // The subject must exist before initSubject subscribes to it, and the stream must exist
        // before any location request can lead to a fetch.
        subject = PublishSubject.create();
        location = new Location("");
        initSubject();
        requestLocationUpdates();
    }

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
        // Stored so that the next fetchChargingZones searches around this position.
        this.location = location;
        activityWeakReference.get().sortListByLocation(location);
    }

    /**
     * Disposing the stream means later fetchChargingZones calls reach no subscriber, so the
     * presenter cannot load zones again after this.
     */
    void unSubscribe() {
        disposeDisposable();
        locationProvider.stop();
    }

    void onStart() {
        // The provider only starts when permission is already held; the zone fetch below runs
        // either way, using whatever location is stored.
        if (locationPermissionHelper.hasLocationPermission(getActivity())) {
            locationProvider.start(getActivity());
        }
        fetchChargingZones();
    }

    void onStop() {
        locationProvider.stop();
    }

    void fetchChargingZones() {
        // Clears the search text so the new result list is not filtered by an old query.
        getActivity().searchView.setText("");
        subject.onNext(this.location);
    }

    void onConnectorItemClicked(ChargingZoneListItem item) {
        if (item.connector.isFunctional()) {
            // The facility name, zone id and provider id are copied onto the connector first, so
            // the saved recent entry holds its zone data alone; this changes the item's own
            // connector object.
            RecentChargingZoneStore recentChargingZoneStore = new RecentChargingZoneStore(getActivity());
            Connector connector = item.connector;
            connector.facilityName = item.chargingZone.name;
            connector.chargingZoneId = item.chargingZone.id;
            connector.providerId = item.chargingZone.providerId;
            recentChargingZoneStore.save(connector);
            getActivity().finish();
        } else {
            getActivity().showConnectorOutOfServiceErrorToast();
        }
    }

    void onFacilityItemClicked(ChargingZoneListItem item) {
        // A zone without connectors cannot be expanded, so the user gets the same out-of-service
        // toast as for a broken connector.
        if (item.chargingZone.hasConnectors()) {
            getActivity().expandListFromParent(item);
        } else {
            getActivity().showConnectorOutOfServiceErrorToast();
        }
    }

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (locationPermissionHelper.onRequestPermissionsGranted(requestCode, permissions, grantResults)) {
            initLocationProvider();
        }
    }

    private PublishSubject<Location> subject;

    private void initSubject() {
        // Debounce keeps only the last location sent within 150 ms, so three quick fetches make
        // one request; concatMap runs requests one after another in order, and observeOn puts the
        // subscriber's UI calls on the main thread.
        disposable = subject
                .debounce(150, TimeUnit.MILLISECONDS)
                .doOnNext(location -> getActivity().showProgress())
                .concatMap(location -> (ObservableSource) chargingPointsFacade.rxGetChargingZoneList(location.getLatitude(), location.getLongitude()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The stream delivers either the zone list or the exception from the request
                    if (result instanceof List) {
                        List<ChargingZone> list = (List<ChargingZone>) result;
                        // An empty list does not replace the displayed one; the empty-layout check
                        // below still runs.
                        if (list.size() > 0) {
                            getActivity().populateList(list);
                        }
                    } else if (result instanceof Exception) {
                        errorHandler.handleError((Exception) result);
                    }
                    getActivity().updateEmptyListLayoutVisibility();
                    getActivity().hideProgress();
                });
    }

    private void requestLocationUpdates() {
        // Without Play Services no location is requested at all, and zones are fetched only around
        // the stored default position.
        if (locationPermissionHelper.hasGooglePlayServices(getActivity())) {
            if (locationPermissionHelper.hasLocationPermission(getActivity())) {
                initLocationProvider();
            } else {
                // The grant answer comes back through onRequestPermissionsResult, which then
                // starts the provider.
                locationPermissionHelper.requestLocationPermission(getActivity());
            }
        }
    }

    private void initLocationProvider() {
        // Registers this presenter for callbacks before starting, so the first fix reaches
        // onLocationChanged.
        locationProvider.setLocationReceiverAdmin(this);
        locationProvider.start(getActivity());
    }

    private void disposeDisposable() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private SelectChargingZoneActivity getActivity() {
        return activityWeakReference.get();
    }

}
