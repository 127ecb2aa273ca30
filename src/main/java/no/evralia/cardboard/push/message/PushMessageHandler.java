/*
 * Acts on each mapped push message in two steps. First it decides whether to post a system
 * notification, going by the event's class or type, whether the body is empty, and whether the app
 * process is in the foreground. Then it applies the event: stop and cancel events mark the stored
 * parking as stop-confirmed and remove its notifications, parking and permit events clear the
 * matching refresh timer's last update time, and parking, permit and charging events are broadcast
 * in-app through PushEventBroadcaster. A parking start that arrives in the background also runs
 * checkParkingStatus on an AsyncTask.
 */
package no.evralia.cardboard.push.message;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.main.parking.active.ActiveParkingRefreshTimer;
import no.evralia.cardboard.main.parking.comm.ParkingFacade;
import no.evralia.cardboard.main.parking.store.ParkingStore;
import no.evralia.cardboard.main.product.comm.PermitRefreshTimer;
import no.evralia.cardboard.notify.ParkoNotificationManager;
import no.evralia.cardboard.notify.ParkoNotificationManagerPostO;
import no.evralia.cardboard.push.broadcast.PushEventBroadcaster;
import no.evralia.cardboard.utils.ParkoActivityManager;

public class PushMessageHandler {

    private final Context context;
    private final ParkoNotificationManager notificationManager;

    /**
     * Replaced with a new instance each time a notification is shown on API 26 and later; it stays
     * null on older devices.
     */
    private ParkoNotificationManagerPostO notificationManagerPostO;
    /**
     * Only the latest status task is kept; starting a new one cancels the one before.
     */
    private StatusParkingTask statusParkingTask;

    public PushMessageHandler(Context context) {
        this.context = context;

        this.notificationManager = new ParkoNotificationManager(context);
    }

    /**
     * A push message is received, extract the event and handle it.
     *
     * @param pushMessage the received push message
     */
    public void handlePushMessage(@NonNull PushMessage pushMessage) {
        // Everything below dereferences pushEvent, so a message without an event is ignored
        // entirely.
        if (pushMessage.pushEvent != null) {
            if (shouldShowNotification(pushMessage)) {
                // The cast holds for messages from PushMessageFactory: PARKING_STARTED only ever
                // gets a ParkingPushEvent, and a missing parkingId gives a null event, which the
                // check above stops.
                if (appIsInBackground() && pushMessage.pushEvent.type.equals(PushMessageType.PARKING_STARTED)) {
                    ParkingPushEvent parkingPushEvent = (ParkingPushEvent) pushMessage.pushEvent;
                    executeStatusParkingTask(parkingPushEvent.parkingId);
                }
                // The status task is started before the notification is posted, and the
                // notification does not wait for it.
                showPushMessageNotification(pushMessage);
            }

            // Runs whether or not a notification was shown, so a stopped parking is recorded and
            // broadcast even while the app is open.
            handlePushEvent(pushMessage.pushEvent);
        }
    }

    /**
     * Shows the notification, using the API level 26+ notification manager where available.
     *
     * @param pushMessage the push message to show
     */
    private void showPushMessageNotification(@NonNull PushMessage pushMessage) {
        // API 26 and later use the manager built for that level; older devices use the one created
        // in the constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManagerPostO = new ParkoNotificationManagerPostO(context);
            notificationManagerPostO.showPushMessageNotification(pushMessage, pushMessage.pushEvent.type);
        } else {
            notificationManager.showPushMessageNotification(pushMessage, pushMessage.pushEvent.type);
        }
    }

    /**
     * A notification is only shown if the body is present. Based on the event:
     * a) Parking event - only shown if appIsNotInForeground()
     * b) Permit event - only shown if appIsNotInForeground()
     * c) Payment event - only shown if appIsNotInForeground()
     * d) MESSAGE_SHOW_WHEN_BACKGROUND - only shown if appIsNotInForeground()
     * e) MESSAGE_SHOW_ALWAYS - always shown
     * f) Charging event - only shown if appIsNotInForeground()
     *
     * @param pushMessage the received push message
     * @return true if a notification should be shown
     */
    private boolean shouldShowNotification(@NonNull PushMessage pushMessage) {
        // Class checks come first; payment and message types carry a plain PushEvent, so they are
        // matched by type instead. Example: type "102" with body "Stopped" and the app in front
        // gives false, and an empty body gives false even for MESSAGE_SHOW_ALWAYS.
        if (!TextUtils.isEmpty(pushMessage.body)) {
            if (pushMessage.pushEvent instanceof ParkingPushEvent) {
                return appIsNotInForeground();
            } else if (pushMessage.pushEvent instanceof PermitPushEvent) {
                return appIsNotInForeground();
            } else if (pushMessage.pushEvent.type == PushMessageType.PAYMENT_FAILING
                    || pushMessage.pushEvent.type == PushMessageType.PAYMENT_FAILED) {
                return appIsNotInForeground();
            } else if (pushMessage.pushEvent.type == PushMessageType.MESSAGE_SHOW_WHEN_BACKGROUND) {
                return appIsNotInForeground();
            } else if (pushMessage.pushEvent.type == PushMessageType.MESSAGE_SHOW_ALWAYS) {
                return true;
            } else if (pushMessage.pushEvent instanceof ChargingPushEvent) {
                return appIsNotInForeground();
            }
        }

        return false;
    }

    // Returns true when the app is not in the foreground
    private boolean appIsNotInForeground() {
        return !ParkoActivityManager.isAppInForeground(context, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    /**
     * Uses the same check and argument as appIsNotInForeground, so the two always agree.
     */
    private boolean appIsInBackground() {
        return !ParkoActivityManager.isAppInForeground(context, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    /**
     * Payment and message events match no branch and need nothing beyond the notification.
     */
    private void handlePushEvent(@NonNull PushEvent pushEvent) {
        if (pushEvent instanceof ParkingPushEvent) {
            ParkingPushEvent parkingPushEvent = (ParkingPushEvent) pushEvent;
            // Only stop and cancel change the stored parking; started and extended only clear the
            // refresh timer and broadcast.
            switch (pushEvent.type) {
                case PARKING_STOPPED:
                case PARKING_CANCELLED:
                    setParkingStopped(parkingPushEvent.parkingId);
                    break;
            }
            // Runs after the store update, so the stop is already saved before the broadcast goes
            // out.
            forceNextActiveParkingRefresh();
            PushEventBroadcaster.send(context, pushEvent);

        } else if (pushEvent instanceof PermitPushEvent) {
            forceNextPermitRefresh();
            PushEventBroadcaster.send(context, pushEvent);

        } else if (pushEvent instanceof ChargingPushEvent) {
            PushEventBroadcaster.send(context, pushEvent);
        }
    }

    /**
     * If no parking with this id is stored, nothing is saved and no notifications are removed.
     */
    private void setParkingStopped(String parkingId) {
        ParkingStore parkingStore = new ParkingStore();
        Parking parking = parkingStore.findParking(parkingId);
        if (parking != null) {
            // The stop flag is saved before the parking's notifications are removed.
            parking.setStopConfirmed(true);
            parkingStore.addOrUpdate(parking);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ParkoNotificationManagerPostO notificationManagerPostO = new ParkoNotificationManagerPostO(context);
                notificationManagerPostO.stopAllNotificationsForParking(parking);
            } else {
                notificationManager.stopAllNotificationsForParking(parking);
            }
        }
    }

    private void forceNextActiveParkingRefresh() {
        ActiveParkingRefreshTimer activeParkingRefreshTimer = new ActiveParkingRefreshTimer(context);
        activeParkingRefreshTimer.clearLastUpdateTime();
    }

    private void forceNextPermitRefresh() {
        PermitRefreshTimer permitRefreshTimer = new PermitRefreshTimer(context);
        permitRefreshTimer.clearLastUpdateTime();
    }

    /**
     * Cancelling first means only the newest task is tracked, and the older one is asked to stop.
     */
    private void executeStatusParkingTask(@NonNull String parkingId) {
        cancelStatusParkingTask();
        statusParkingTask = new StatusParkingTask();
        statusParkingTask.execute(parkingId);
    }

    private void cancelStatusParkingTask() {
        if (statusParkingTask != null) {
            statusParkingTask.cancel(true);
        }
    }

    /**
     * An inner class so that it can read the handler's context; it keeps a reference to the
     * handler while it runs.
     */
    private class StatusParkingTask extends AsyncTask<String, Void, Void> {

        private ParkingFacade parkingFacade;

        public StatusParkingTask() {
            this.parkingFacade = new ParkingFacade(context);
        }

        @Override
        protected Void doInBackground(String... params) {
            // Expects exactly one id, which executeStatusParkingTask always passes.
            String parkingId = params[0];
            try {
                // The return value is discarded and the task has no onPostExecute, so anything the
                // check changes happens inside checkParkingStatus.
                parkingFacade.checkParkingStatus(parkingId);
            } catch (RequestExecutorException e) {
                // do nothing
            }
            return null;
        }
    }

}
