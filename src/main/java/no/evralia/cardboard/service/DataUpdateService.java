/*
 * Shows parking and payment-card notifications on request and keeps active parking, products and
 * permits refreshed in the background while the app is in the foreground. onStartCommand
 * dispatches each incoming intent by its action, and the static factory methods build those
 * intents. The start action launches three self-restarting CountDownTimers that tick once a
 * second. On each tick a timer may launch an AsyncTask that fetches one kind of data and
 * broadcasts an update action. The timers, the task fields and the product startup-delay flag are
 * shared between these callbacks, and the stop action and onDestroy cancel them.
 */
package no.evralia.cardboard.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import java.util.concurrent.TimeUnit;

import no.evralia.cardboard.R;
import no.evralia.cardboard.login.services.client.ParkingFeatureService;
import no.evralia.cardboard.login.services.client.store.ParkingFeatureStore;
import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.main.parking.active.ActiveParkingRefreshTimer;
import no.evralia.cardboard.main.parking.comm.ParkingFacade;
import no.evralia.cardboard.main.parking.store.ParkingStore;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.payment.store.PaymentOptionStore;
import no.evralia.cardboard.main.product.ProductRefreshTimer;
import no.evralia.cardboard.main.product.comm.PermitRefreshTimer;
import no.evralia.cardboard.main.product.comm.ProductFacade;
import no.evralia.cardboard.notify.NotificationIdGenerator;
import no.evralia.cardboard.notify.ParkoNotificationManager;
import no.evralia.cardboard.utils.ParkoActivityManager;
import no.evralia.cardboard.utils.ParkoLog;
import no.evralia.cardboard.utils.date.DateFormatter;

public class DataUpdateService extends Service {
    /**
     * Intent actions and extras handled by onStartCommand. EXTRA_SHOW_STATUS_NOTIFICATION carries
     * a whole Parking in status intents but only a parking id string in parking-ended intents.
     */
    public static final String ACTION_SHOW_REMINDER_NOTIFICATION = "no.evralia.parko.europark.ACTION_SHOW_REMINDER_NOTIFICATION";
    public static final String EXTRA_SHOW_REMINDER_NOTIFICATION = "EXTRA_SHOW_REMINDER_NOTIFICATION";

    public static final String ACTION_SHOW_PARKING_ENDED_NOTIFICATION = "no.evralia.parko.europark.ACTION_SHOW_PARKING_ENDED_NOTIFICATION";
    public static final String ACTION_SHOW_STATUS_NOTIFICATION = "no.evralia.parko.europark.ACTION_SHOW_STATUS_NOTIFICATION";
    public static final String EXTRA_SHOW_STATUS_NOTIFICATION = "EXTRA_SHOW_STATUS_NOTIFICATION";
    public static final String EXTRA_SHOW_CREDIT_CARD_NOTIFICATION = "EXTRA_SHOW_CREDIT_CARD_NOTIFICATION";

    /**
     * These two actions are private, so callers get them through createCreditCardReminderIntent
     * and createCreditCardExpiryIntent.
     */
    private static final String ACTION_SHOW_CREDIT_CARD_NOTIFICATION = "no.evralia.parko.europark.ACTION_SHOW_CREDIT_CARD_NOTIFICATION";
    private static final String ACTION_CANCEL_CREDIT_CARD_NOTIFICATION = "no.evralia.parko.europark.ACTION_CANCEL_CREDIT_CARD_NOTIFICATION";
    public static final String ACTION_STOP_SELF_FOREGROUND = "no.evralia.parko.europark.ACTION_STOP_SELF_FOREGROUND";
    public static final String ACTION_START_SELF_FOREGROUND = "no.evralia.parko.europark.ACTION_START_SELF_FOREGROUND";
    private static final ParkoLog logger = new ParkoLog();
    /**
     * Broadcast with no extras once a fetch of the matching data returns without an exception.
     */
    public static String ACTION_PERMITS_UPDATED = "no.evralia.parko.europark.ACTION_PERMITS_UPDATED";
    public static String ACTION_PRODUCTS_UPDATED = "no.evralia.parko.europark.ACTION_PRODUCTS_UPDATED";
    public static String ACTION_ACTIVE_PARKING_UPDATED = "no.evralia.parko.europark.ACTION_ACTIVE_PARKING_UPDATED";


    /**
     * Each refresh timer supplies the interval length in minutes and decides through canRefresh
     * whether a fetch may start; each task calls didRefresh on its timer.
     */
    private ActiveParkingRefreshTimer parkingRefreshTimer;
    private ProductRefreshTimer productRefreshTimer;
    private PermitRefreshTimer permitRefreshTimer;

    /**
     * One countdown per kind of data; each one restarts itself from onFinish until it is
     * cancelled.
     */
    private CountDownTimer parkingCountDownTimer;
    private CountDownTimer productCountDownTimer;
    private CountDownTimer permitCountDownTimer;

    /**
     * The most recently launched task of each kind, kept so a running request can be detected and
     * cancelled.
     */
    private PermitTask permitTask;
    private ProductTask productTask;
    private ActiveParkingTask activeParkingTask;

    private ParkingFacade parkingFacade;

    private ProductFacade productFacade;

    private ParkoNotificationManager manager;
    /**
     * Overwritten by every show method with the notification and expanded text it last built.
     */
    private Notification notification;
    private String bigStyleText;

    /**
     * Stays false until the delayer posted by startCountdownDelayer runs; until then no product
     * fetch can start.
     */
    private boolean productCounterStartupDelay = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Timers and facades must exist before onStartCommand runs, because the start action reads
        // refresh minutes from the timers.
        initRefreshTimers();
        initFacades();
        manager = new ParkoNotificationManager(this);
    }

    private void initFacades() {
        parkingFacade = new ParkingFacade(this);
        productFacade = new ProductFacade(this);
    }

    private void initRefreshTimers() {
        parkingRefreshTimer = new ActiveParkingRefreshTimer(this);
        productRefreshTimer = new ProductRefreshTimer(this);
        permitRefreshTimer = new PermitRefreshTimer(this);
    }

    /**
     * The Parking is read back with getSerializableExtra and cast in showStatusNotification.
     */
    public static Intent createStatusNotificationIntent(Context context, Parking parking) {
        Intent intent = new Intent(context, DataUpdateService.class);
        intent.putExtra(DataUpdateService.EXTRA_SHOW_STATUS_NOTIFICATION, parking);
        intent.setAction(ACTION_SHOW_STATUS_NOTIFICATION);
        return intent;
    }

    /**
     * Only the id travels in this intent; showParkingStoppedNotification looks the parking up
     * again in the ParkingStore.
     */
    public static Intent createParkingStoppedIntent(Context context, Parking parking) {
        Intent intent = new Intent(context, DataUpdateService.class);
        intent.putExtra(DataUpdateService.EXTRA_SHOW_STATUS_NOTIFICATION, parking.parkingId);
        intent.setAction(ACTION_SHOW_PARKING_ENDED_NOTIFICATION);
        return intent;
    }

    public static Intent createReminderIntent(Context context, Parking parking) {
        Intent intent = new Intent(context, DataUpdateService.class);
        intent.putExtra(DataUpdateService.EXTRA_SHOW_REMINDER_NOTIFICATION, parking.parkingId);
        intent.setAction(ACTION_SHOW_REMINDER_NOTIFICATION);
        return intent;
    }

    /**
     * The reminder intent and the expiry intent carry the same reference id under the same extra
     * and differ only in their action.
     */
    public static Intent createCreditCardReminderIntent(Context context, PaymentOption paymentOption) {
        Intent intent = new Intent(context, DataUpdateService.class);
        intent.putExtra(DataUpdateService.EXTRA_SHOW_CREDIT_CARD_NOTIFICATION, paymentOption.getReferenceId());
        intent.setAction(ACTION_SHOW_CREDIT_CARD_NOTIFICATION);
        return intent;
    }

    public static Intent createCreditCardExpiryIntent(Context context, PaymentOption paymentOption) {
        Intent intent = new Intent(context, DataUpdateService.class);
        intent.putExtra(DataUpdateService.EXTRA_SHOW_CREDIT_CARD_NOTIFICATION, paymentOption.getReferenceId());
        intent.setAction(ACTION_CANCEL_CREDIT_CARD_NOTIFICATION);
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android passes a null intent when it restarts a START_STICKY service, so a restart only
        // logs and starts no timers.
        if (intent != null) {
            logger.d("DataUpdateService.onStartCommand() - Action: " + intent.getAction());
            // Actions that match no case fall to default and are ignored.
            switch (intent.getAction()) {
                // Each countdown cancels its previous timer before starting, so a repeated start
                // action does not leave duplicate timers running. Each repeat does post another
                // delayer.
                case ACTION_START_SELF_FOREGROUND:
                    startCountdownDelayer();
                    startParkingRefreshCountdown();
                    startProductRefreshCountdown();
                    startPermitRefreshCountdown();
                    break;
                // The countdowns are cancelled here as well as in onDestroy. Otherwise they would
                // keep restarting themselves from onFinish.
                case ACTION_STOP_SELF_FOREGROUND:
                    // Tasks that are already running are not cancelled here; onDestroy cancels
                    // them.
                    stopSelf();
                    cancelParkingRefreshCountDown();
                    cancelPermitRefreshCountDown();
                    cancelProductRefreshCountDown();
                    break;
                case ACTION_SHOW_STATUS_NOTIFICATION:
                    showStatusNotification(intent);
                    break;
                case ACTION_SHOW_REMINDER_NOTIFICATION:
                    showReminderNotification(intent);
                    break;
                case ACTION_SHOW_PARKING_ENDED_NOTIFICATION:
                    showParkingStoppedNotification(intent);
                    break;
                case ACTION_SHOW_CREDIT_CARD_NOTIFICATION:
                    showCreditCardReminderNotification(intent);
                    break;
                case ACTION_CANCEL_CREDIT_CARD_NOTIFICATION:
                    removeCreditCardExpiryListener(intent);
                    break;
                default:
                    break;
            }
        } else {
            logger.d("DataUpdateService.onStartCommand() - Intent: null");
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    private void showStatusNotification(Intent intent) {
        // The cast result is null when the extra is missing, and the check below then skips the
        // notification.
        Parking newParking = (Parking) intent.getSerializableExtra(EXTRA_SHOW_STATUS_NOTIFICATION);

        // The end time is passed separately as epoch milliseconds, so this text is only the label
        // followed by a space.
        String notifyText = getString(R.string.active_parking_endtime_label_expires) + " ";
        // Nothing is shown unless the parking, its registration number and its end time are
        // present. The id comes from the parking, so a later status for the same parking replaces
        // this notification.
        if (newParking != null && newParking.regNumber != null && newParking.endDate != null) {
            bigStyleText = createBigStyleTextForParking(newParking);
            notification = manager.buildStatusNotification(getString(R.string.app_name),
                    notifyText,
                    newParking.endDate.getTime(),
                    bigStyleText);

            manager.showNotification(NotificationIdGenerator.idForParkingStartedNotify(newParking), notification);
        }
    }

    private void showReminderNotification(Intent intent) {
        // The intent carries only an id, so the reminder is built from the parking currently in
        // the store. Nothing is shown if that parking or its registration number is missing.
        if (intent.hasExtra(EXTRA_SHOW_REMINDER_NOTIFICATION)) {
            String parkingId = intent.getStringExtra(EXTRA_SHOW_REMINDER_NOTIFICATION);
            Parking parking = getParkingStore().findParking(parkingId);
            if (parking != null && parking.regNumber != null) {
                // Any reminder already showing for this parking is cancelled first, then a new one
                // is shown under the same id.
                manager.cancelNotification(NotificationIdGenerator.idForParkingReminderNotify(parking));
                notification = manager.buildReminderNotification(getString(R.string.app_name), parking);
                manager.showNotification(NotificationIdGenerator.idForParkingReminderNotify(parking), notification);
            }
        }
    }

    private void showParkingStoppedNotification(Intent intent) {
        String parkingId = intent.getStringExtra(EXTRA_SHOW_STATUS_NOTIFICATION);
        // A missing id or an unknown parking yields null, and no notification is shown.
        Parking parking = getParkingStore().findParking(parkingId);
        if (parking != null && parking.regNumber != null && parking.endDate != null) {
            // The started and reminder notifications for this parking are removed before the ended
            // notification is shown under its own id.
            manager.stopParkingStartedNotification(parking);
            manager.stopParkingReminderNotification(parking);

            int requestCode = NotificationIdGenerator.idForParkingEndedNotify(parking);
            bigStyleText = createBigStyleTextForParking(parking);
            String notifyText = getString(R.string.notification_parking_expired) + " ";
            notification = manager.buildParkingEndedNotification(getString(R.string.app_name),
                    notifyText,
                    parking.endDate.getTime(),
                    bigStyleText);
            manager.showNotification(requestCode, notification);
        }
    }

    private ParkingStore getParkingStore() {
        return new ParkingStore();
    }

    private void showCreditCardReminderNotification(Intent intent) {
        // The payment option is looked up by reference id, and nothing is shown when it is not
        // found.
        String referenceId = intent.getStringExtra(EXTRA_SHOW_CREDIT_CARD_NOTIFICATION);
        PaymentOptionStore store = new PaymentOptionStore(this);
        PaymentOption paymentOption = store.findPaymentOptionById(referenceId);
        if (paymentOption != null && paymentOption.getReferenceId() != null) {
            int requestCode = NotificationIdGenerator.idForCreditCardNotify(paymentOption);
            notification = manager.buildCreditCardReminderNotification(paymentOption.sourceName,
                    createNotifyTextForCreditCardReminder(paymentOption));
            manager.showNotification(requestCode, notification);
        }
    }

    private String createNotifyTextForCreditCardReminder(PaymentOption option) {
        // expiryDate is dereferenced without a check, so any option reaching here must have an
        // expiry date.
        String humanReadableDate = DateFormatter.getFormattedDate(option.expiryDate.getTime());
        return String.format(getString(R.string.payment_card_expiration), option.sourceName, humanReadableDate);
    }

    @NonNull
    private String createBigStyleTextForParking(Parking parking) {
        // For regNumber AB12345 and displayZoneId 301 this yields "<vehicle hint>: AB12345 | <zone
        // label>: 301", with both labels taken from string resources.
        return getString(R.string.start_parking_select_vehicle_hint) + ": " + parking.regNumber
                + " | " + getString(R.string.zone) + ": " + parking.displayZoneId;
    }

    private void removeCreditCardExpiryListener(Intent intent) {
        String referenceId = intent.getStringExtra(EXTRA_SHOW_CREDIT_CARD_NOTIFICATION);
        PaymentOptionStore store = new PaymentOptionStore(this);
        PaymentOption paymentOption = store.findPaymentOptionById(referenceId);
        // The manager is handed the stored option rather than the id from the intent; an unknown
        // id does nothing.
        if (paymentOption != null && paymentOption.getReferenceId() != null) {
            manager.removeCreditCardExpiryListener(paymentOption);
        }
    }

    private void startParkingRefreshCountdown() {
        // No parking timer is created when the account lacks the parking feature. Because onFinish
        // calls this method again, the feature is re-checked every interval, and the chain ends
        // once the feature is gone.
        if (shouldRefreshParking()) {
            cancelParkingRefreshCountDown();
            // For example, 5 refresh minutes give 300000 ms, so with 1000 ms ticks about 300
            // onTick calls happen before onFinish restarts the countdown.
            long msInFuture = TimeUnit.MINUTES.toMillis(parkingRefreshTimer.getRefreshMinutes());
            parkingCountDownTimer = new CountDownTimer(msInFuture, TimeUnit.SECONDS.toMillis(1)) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Checked every second: the timer must allow a refresh and no parking task may
                    // be pending or running. The app must also be in the foreground, so nothing is
                    // fetched while it is in the background.
                    if (shouldRefreshActiveParking() && ParkoActivityManager.isAppInForeground(getBaseContext(), ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)) {
                        executeActiveParkingTask();
                    }
                }

                @Override
                public void onFinish() {
                    startParkingRefreshCountdown();
                }
            }.start();
        }
    }

    private boolean shouldRefreshParking() {
        // A new store is created on every check, so a change in the stored feature is seen at the
        // next interval.
        ParkingFeatureStore parkingFeatureStore = new ParkingFeatureStore(this);
        ParkingFeatureService service = (ParkingFeatureService) parkingFeatureStore.get();
        return service.hasParkingFeature;
    }

    private boolean shouldRefreshActiveParking() {
        return parkingRefreshTimer.canRefresh() && !parkingTaskInProgress();
    }

    private boolean parkingTaskInProgress() {
        // Both PENDING and RUNNING count as in progress; only FINISHED allows a new task.
        return activeParkingTask != null && activeParkingTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    private void executeActiveParkingTask() {
        // A new task is only launched when the previous one has finished, so this cancel normally
        // has no effect and only guards against a leftover task.
        cancelActiveParkingTask();
        activeParkingTask = new ActiveParkingTask();
        // execute() on current Android runs tasks one at a time on the shared serial executor, so
        // parking, product and permit fetches queue behind each other.
        activeParkingTask.execute();
    }


    private void cancelActiveParkingTask() {
        if (activeParkingTask != null) {
            activeParkingTask.cancel(true);
        }
    }

    private void cancelParkingRefreshCountDown() {
        if (parkingCountDownTimer != null) {
            parkingCountDownTimer.cancel();
        }
    }

    private void startProductRefreshCountdown() {
        // The previous timer is cancelled first, so a restart from onFinish or a repeated start
        // action keeps a single product countdown.
        cancelProductRefreshCountDown();
        long msInFuture = TimeUnit.MINUTES.toMillis(productRefreshTimer.getRefreshMinutes());
        productCountDownTimer = new CountDownTimer(msInFuture, TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same gating as the parking countdown, plus the startup-delay flag checked inside
                // shouldRefreshProducts.
                if (shouldRefreshProducts() && ParkoActivityManager.isAppInForeground(getBaseContext(), ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)) {
                    executeProductTask();
                }
            }

            @Override
            public void onFinish() {
                startProductRefreshCountdown();
            }
        }.start();
    }

    /**
     * Product refreshes stay disabled until one product refresh interval has passed.
     */
    private void startCountdownDelayer() {
        // The Handler binds to the looper of the calling thread. onStartCommand runs on the main
        // thread, as do the CountDownTimer callbacks, so the flag is only touched from that
        // thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag never returns to false, so once one interval has passed it stays set
                // for the life of the service. With 10 refresh minutes, for example, no product
                // fetch can start during the first 10 minutes after the start action.
                if (!productCounterStartupDelay) {
                    productCounterStartupDelay = true;
                }
            }
        }, TimeUnit.MINUTES.toMillis(productRefreshTimer.getRefreshMinutes()));
    }

    private void cancelProductRefreshCountDown() {
        if (productCountDownTimer != null) {
            productCountDownTimer.cancel();
        }
    }

    private boolean shouldRefreshProducts() {
        // The startup flag is evaluated first, so canRefresh is not consulted before the initial
        // delay ends.
        return productCounterStartupDelay && productRefreshTimer.canRefresh() && !productRequestInProgress();
    }

    private boolean productRequestInProgress() {
        return productTask != null && productTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    private void executeProductTask() {
        cancelProductTask();
        productTask = new ProductTask();
        productTask.execute();
    }

    private void cancelProductTask() {
        if (productTask != null) {
            productTask.cancel(true);
        }
    }

    private class ProductTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The refresh is recorded before the request, so it counts even when the fetch
                // throws.
                productRefreshTimer.didRefresh();
                productFacade.fetchAvailableProductGroups();
                // The broadcast is reached only when the fetch returns normally. A
                // RequestExecutorException is swallowed, no broadcast is sent, and a later tick
                // may try again.
                broadcastAction(ACTION_PRODUCTS_UPDATED);

            } catch (RequestExecutorException e) {
            }
            // No onPostExecute is defined, so completion is signalled only through the broadcast.
            return null;
        }
    }

    private void startPermitRefreshCountdown() {
        // Permits follow the same pattern as products but have no startup delay.
        cancelPermitRefreshCountDown();
        long msInFuture = TimeUnit.MINUTES.toMillis(permitRefreshTimer.getRefreshMinutes());
        permitCountDownTimer = new CountDownTimer(msInFuture, TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (shouldRefreshPermits() && ParkoActivityManager.isAppInForeground(getBaseContext(), ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)) {
                    executePermitTask();
                }
            }

            @Override
            public void onFinish() {
                startPermitRefreshCountdown();
            }
        }.start();
    }

    private void cancelPermitRefreshCountDown() {
        if (permitCountDownTimer != null) {
            permitCountDownTimer.cancel();
        }
    }

    private boolean shouldRefreshPermits() {
        return permitRefreshTimer.canRefresh() && !permitRequestInProgress();
    }

    private boolean permitRequestInProgress() {
        return permitTask != null && permitTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    private void executePermitTask() {
        cancelPermitTask();
        permitTask = new PermitTask();
        permitTask.execute();
    }

    private void cancelPermitTask() {
        if (permitTask != null) {
            permitTask.cancel(true);
        }
    }

    private class PermitTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Recorded before the request, like the other tasks, so a failed fetch still
                // counts as a refresh.
                permitRefreshTimer.didRefresh();
                productFacade.fetchPermits();
                // Sent only when fetchPermits returns without throwing; a RequestExecutorException
                // leaves listeners without an update.
                broadcastAction(ACTION_PERMITS_UPDATED);

            } catch (RequestExecutorException e) {
            }
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.d("ActiveParkingService.onDestroy()");
        // Both timers and tasks are cancelled here; cancel(true) may interrupt a background thread
        // that is mid-request.
        cancelParkingRefreshCountDown();
        cancelActiveParkingTask();
        cancelProductRefreshCountDown();
        cancelPermitRefreshCountDown();
        cancelProductTask();
        cancelPermitTask();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through started
        // intents.
        return null;
    }

    private void broadcastAction(String action) {
        // The broadcast carries only the action, so receivers must fetch the new data themselves.
        // It is sent from the task's background thread.
        Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    private class ActiveParkingTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The refresh is recorded before fetchActive runs, so the timer counts an attempt
                // even when the request fails and no broadcast follows.
                parkingRefreshTimer.didRefresh();
                parkingFacade.fetchActive();
                broadcastAction(ACTION_ACTIVE_PARKING_UPDATED);
            } catch (RequestExecutorException e) {

            }
            return null;
        }
    }

}
