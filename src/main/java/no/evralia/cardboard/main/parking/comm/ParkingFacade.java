/*
 * Coordinates parking operations between the server request classes, a local ParkingStore and the
 * notification managers. Each server call uses a fresh request object. The transport reply is
 * turned into a Parking through createDomainParking, written to the store and, through
 * storeUpdatedParking, used to post or replace notifications; Android O and later use a separate
 * manager class. fetchActive reconciles the store with the server's active list, checking the
 * status of any cached active parking the server no longer lists. startParking only builds the
 * Parking, so callers store it and launch notifications with separate calls.
 */
package no.evralia.cardboard.main.parking.comm;

import android.content.Context;
import android.os.Build;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import io.reactivex.Observable;

import java.util.Date;
import java.util.List;

import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.login.services.client.SettingsService;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.main.parking.comm.exception.ParkingEndedException;
import no.evralia.cardboard.main.parking.store.ParkingStore;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.notify.ParkoNotificationManager;
import no.evralia.cardboard.notify.ParkoNotificationManagerPostO;
import no.evralia.cardboard.transport.TActiveParking;
import no.evralia.cardboard.transport.TActiveParkingResponse;
import no.evralia.cardboard.transport.TExtendParkingResponse;
import no.evralia.cardboard.transport.TParkingStatusResponse;
import no.evralia.cardboard.transport.TStartParkingResponse;
import no.evralia.cardboard.transport.TStopParkingResponse;
import no.evralia.cardboard.utils.ParkoLog;

public class ParkingFacade {

    private final ParkoLog logger = new ParkoLog();
    private final Context context;
    /**
     * Obtained once at construction. It supplies the extension period given to every Parking built
     * here and the duration mode read by canUserSelectParkingDuration.
     */
    private final SettingsService settingsService;
    private final ParkingStore parkingStore;

    public ParkingFacade(Context context) {
        this.context = context;
        settingsService = new ClientServicesStore(context).getSettingsService();
        this.parkingStore = new ParkingStore();
    }

    public List<Parking> getCachedParkings() {
        return parkingStore.getSortedParkings();
    }

    /**
     * Each item the server lists is converted and upserted into the store. Cached active parkings
     * are then reconciled, and the result is the store's sorted list, not just the server items. A
     * null items array adds nothing but still triggers reconciliation.
     */
    public List<Parking> fetchActive() throws RequestExecutorException {
        TActiveParkingResponse tResponse = new ActiveParkingRequest(context).execute();
        if (tResponse.items != null) {
            for (TActiveParking tParking : tResponse.items) {
                Parking parking = toDomainParking(tParking);
                parkingStore.addOrUpdate(parking);
            }
        }
        // Example: the store holds active parkings A and B, and the server lists only A. A is
        // refreshed above, and B gets its own status request here, which updates its remaining
        // time and price. A failing status call propagates, so no list is returned.
        syncActiveCacheIfNeeded(tResponse);
        return parkingStore.getSortedParkings();
    }

    private void syncActiveCacheIfNeeded(TActiveParkingResponse tResponse) throws RequestExecutorException {
        List<Parking> activeCache = parkingStore.getActiveParkings();
        if (activeCache != null) {
            for (Parking active : activeCache) {
                boolean isActive = findMatch(tResponse.items, active);
                if (!isActive) {
                    checkParkingStatus(active.parkingId);
                }
            }
        }
    }

    /**
     * Compares ids ignoring case and returns at the first hit. A null array matches nothing, so
     * every cached active parking is then status-checked.
     */
    private boolean findMatch(TActiveParking[] tActiveParkings, Parking active) throws RequestExecutorException {
        boolean found = false;
        if (tActiveParkings != null) {
            for (TActiveParking tActive : tActiveParkings) {
                if (active.parkingId.equalsIgnoreCase(tActive.parkingId)) {
                    return true;
                }
            }
        }
        return found;
    }

    private Parking toDomainParking(TActiveParking tParking) {
        return createDomainParking(tParking.parkingId, tParking.regNo, tParking.zoneId, tParking.zoneDisplayId, tParking.totalSecondsRemaining, tParking.secondsPassed);
    }

    /**
     * Single builder for every Parking made here. Zone, registration and id go to the constructor,
     * and the rest are set afterwards. The extension period comes from the settings read at
     * construction, not from the server reply.
     */
    private Parking createDomainParking(String parkingId, String regNumber, String zoneId, String zoneDisplayId, Long totalSecondsRemaining, long secondsPassed) {
        Parking parking = new Parking(parkingId, regNumber, zoneId);
        parking.displayZoneId = zoneDisplayId;
        parking.secondsPassed = secondsPassed;
        parking.setTotalSecondsRemaining(totalSecondsRemaining);
        parking.setExtensionPeriodMinutes(settingsService.extensionPeriodMinutes);
        return parking;
    }

    /**
     * Uses the context argument for the request rather than the field. The returned Parking has
     * secondsPassed 0 and is neither stored nor notified, so the caller must follow with
     * addOrUpdate and launchStartParkingNotifications.
     */
    public Parking startParking(Context context, String zoneId, String displayZoneId, String regNumber, Long durationMinutes, PaymentOption paymentOption) throws RequestExecutorException {
        StartParkingRequest startRequest = new StartParkingRequest(context, zoneId, regNumber);
        TStartParkingResponse tResponse = startRequest.startParking(durationMinutes, paymentOption);

        return toDomainParking(tResponse, zoneId, displayZoneId, regNumber);
    }

    public void addOrUpdate(Parking parking) {
        parkingStore.addOrUpdate(parking);
    }

    /**
     * Posts the started and ended notifications, and adds the reminder only when a duration was
     * given. The platform check picks the manager class, while the calls stay the same on both
     * paths.
     */
    public void launchStartParkingNotifications(Parking parking, Long durationMinutes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ParkoNotificationManagerPostO manager = new ParkoNotificationManagerPostO(context);
            manager.startParkingNotification(parking);
            manager.startParkingEndedNotification(parking);
            if (durationMinutes != null) {
                manager.startParkingReminderNotification(parking);
            }
        } else {
            ParkoNotificationManager manager = new ParkoNotificationManager(context);
            manager.startParkingNotification(parking);
            manager.startParkingEndedNotification(parking);
            if (durationMinutes != null) {
                manager.startParkingReminderNotification(parking);
            }
        }
    }

    /**
     * Observable.defer means the start request is sent once per subscription, on whatever
     * scheduler the subscriber uses. A null Parking completes empty. Other exceptions, such as
     * IllegalArgumentException for a non-positive duration, escape the callable, and defer turns
     * them into onError.
     */
    public Observable<Object> rxStartParking(Context applicationContext, String zoneId, String displayZoneId, String registrationNumber, Long durationMinutes, PaymentOption chosenPaymentOption) {
        return Observable.defer(() -> {
            Observable<Object> observable;
            try {
                Parking parking = startParking(applicationContext, zoneId, displayZoneId, registrationNumber, durationMinutes, chosenPaymentOption);
                observable = parking != null ? Observable.just(parking) : Observable.empty();
            } catch (RequestExecutorException e) {
                // A request failure is emitted as a normal item, not as onError. Subscribers must
                // check whether each item is a Parking or a RequestExecutorException.
                observable = Observable.just(e);
            }
            return observable;
        });
    }

    private Parking toDomainParking(TStartParkingResponse tResponse, String zoneId, String displayZoneId, String regNumber) {
        return createDomainParking(tResponse.parkingId, regNumber, zoneId, displayZoneId, tResponse.totalSecondsRemaining, 0);
    }

    /**
     * Mutates and returns the same Parking instance. After the server confirms the id, the new
     * remaining time is stored, and started, reminder and ended notifications are re-posted.
     */
    public Parking extendParking(Parking parking, Long extendMinutes) throws RequestExecutorException {
        ExtendParkingRequest extendRequest = new ExtendParkingRequest(context, parking.parkingId);
        TExtendParkingResponse tResponse = extendRequest.extend(extendMinutes);
        // A reply naming another parking throws IllegalStateException, and the local Parking is
        // left unchanged.
        if (tResponse.parkingId.equals(parking.parkingId)) {

            parking.setTotalSecondsRemaining(tResponse.totalSecondsRemaining);

            parkingStore.addOrUpdate(parking);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ParkoNotificationManagerPostO manager = new ParkoNotificationManagerPostO(context);
                manager.startParkingNotification(parking);
                manager.startParkingReminderNotification(parking);
                manager.startParkingEndedNotification(parking);
            } else {
                ParkoNotificationManager manager = new ParkoNotificationManager(context);
                manager.startParkingNotification(parking);
                manager.startParkingReminderNotification(parking);
                manager.startParkingEndedNotification(parking);
            }
        } else {
            throw new IllegalStateException("Inconsistent parkingId.");
        }

        return parking;
    }

    /**
     * The sequence is a status fetch, then the stop call, then local updates, then storing and
     * notifying. If the stop reports ParkingEndedException, the parking's status is checked
     * instead, and the result is still marked stop-confirmed.
     */
    public Parking stopParking(Parking parking) throws RequestExecutorException {
        try {
            // A status call made before stopping. Its failure is swallowed and yields null, so the
            // stop still proceeds. On success it also stores the parking and refreshes its
            // notifications.
            Long secondsPassed = fetchSecondsPassedForParking(parking.parkingId);

            StopParkingRequest stopRequest = new StopParkingRequest(context);
            TStopParkingResponse tResponse = stopRequest.stopParking(parking.parkingId);

            // A parking with a start date gets the current time as its end. Otherwise its
            // remaining time is zeroed.
            if (parking.startDate != null) {
                parking.endDate = new Date(System.currentTimeMillis());
            } else {
                parking.setTotalSecondsRemaining(0L);
            }

            // Only a successful pre-stop status overrides secondsPassed. Otherwise the existing
            // value is kept.
            if (secondsPassed != null) {
                parking.secondsPassed = secondsPassed;
            }
            parking.price = tResponse.price;
            parking.setStopConfirmed(true);

            FbAnalytics.logDoStopParking(context, parking.price);
            return storeUpdatedParking(parking);
        } catch (ParkingEndedException ex) {
            logger.d("Parking was already stopped. Checking status...");
            Parking updated = checkParkingStatus(parking.parkingId);
            // checkParkingStatus returns null when the server echoes a different id. The caller's
            // Parking is then used so the stop can still be confirmed and stored.
            if (updated == null) {
                updated = parking;
            }
            updated.setStopConfirmed(true);
            return storeUpdatedParking(updated);
        }
    }

    private Long fetchSecondsPassedForParking(String parkingId) {
        Long secondsPassed = null;
        try {
            Parking statusResponse = checkParkingStatus(parkingId);
            if (statusResponse != null) {
                secondsPassed = statusResponse.secondsPassed;
            }
        } catch (RequestExecutorException ignore) { }
        return secondsPassed;
    }

    /**
     * Every status or stop outcome passes through here, so the store and the notifications are
     * updated together.
     */
    private Parking storeUpdatedParking(Parking parking) {
        parkingStore.addOrUpdate(parking);
        createOrReplaceParkingNotification(parking);
        return parking;
    }

    /**
     * The action is chosen by parking.isActive() and the platform version. On O and later, an
     * inactive parking has its started and reminder notifications stopped while its ended
     * notification is started.
     */
    private void createOrReplaceParkingNotification(Parking parking) {
        if (parking.isActive()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ParkoNotificationManagerPostO manager = new ParkoNotificationManagerPostO(context);
                manager.startParkingReminderNotification(parking);
                manager.startParkingEndedNotification(parking);
            } else {
                ParkoNotificationManager manager = new ParkoNotificationManager(context);
                manager.startParkingNotification(parking);
                manager.startParkingReminderNotification(parking);
                manager.startParkingEndedNotification(parking);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ParkoNotificationManagerPostO manager = new ParkoNotificationManagerPostO(context);
                manager.stopParkingStartedNotification(parking);
                manager.stopParkingReminderNotification(parking);
                manager.startParkingEndedNotification(parking);
            } else {
                ParkoNotificationManager manager = new ParkoNotificationManager(context);
                manager.startParkingNotification(parking);
                manager.startParkingReminderNotification(parking);
                manager.startParkingEndedNotification(parking);
            }
        }
    }

    /**
     * Returns null when the server's reply names a different parking, and logs that only at
     * verbose level. A request failure throws.
     */
    public Parking checkParkingStatus(String parkingId) throws RequestExecutorException {
        Parking parking = null;
        StatusParkingRequest statusRequest = new StatusParkingRequest(context);
        TParkingStatusResponse tStatus = statusRequest.checkStatus(parkingId);

        if (tStatus.parkingId.equals(parkingId)) {
            Parking existing = parkingStore.findParking(parkingId);
            // An existing stored Parking keeps its registration and zone, and only its remaining
            // time, price and elapsed seconds are taken from the reply. An unknown id produces a
            // new Parking built from the reply.
            if (existing != null) {
                existing.setTotalSecondsRemaining(tStatus.totalSecondsRemaining);
            } else {
                existing = createDomainParking(tStatus.parkingId, tStatus.regNo, tStatus.zoneId, tStatus.zoneDisplayId, tStatus.totalSecondsRemaining, tStatus.secondsPassed);
            }
            existing.price = tStatus.price;
            existing.secondsPassed = tStatus.secondsPassed;
            parking = storeUpdatedParking(existing);
        } else {
            logger.v("Inconsistent parkingId.");
        }
        return parking;
    }

    public void deleteParking(Parking parking) {
        parkingStore.delete(parking);
    }

    public boolean canUserSelectParkingDuration() {
        // True only when the settings loaded at construction mark the duration as user-selectable.
        return settingsService.startParkingDuration == SettingsService.START_PARKING_DURATION.USER_SELECTABLE;
    }
}
