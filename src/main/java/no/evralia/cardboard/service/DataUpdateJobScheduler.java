/*
 * Job service that reads an int action code stored under ACTION_JOB_ID in each job's extras and
 * branches on it. The static builders produce those extras: status jobs carry the whole parking as
 * JSON, while reminder, parking-ended and credit card jobs carry only an id, which is looked up in
 * a store when the job runs. A start job launches three self-restarting countdowns for parking,
 * products and permits. Every second each countdown checks whether the app is in the foreground,
 * whether its refresh timer allows a refresh and whether its previous task has finished, then runs
 * an AsyncTask that fetches data and broadcasts an update action. A stop job cancels the
 * countdowns, and onDestroy cancels them as well.
 */
package no.evralia.cardboard.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.tortevio.aquarius.utils.DateUtils;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.google.gson.Gson;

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
import no.evralia.cardboard.notify.NotificationFactory;
import no.evralia.cardboard.notify.NotificationIdGenerator;
import no.evralia.cardboard.notify.ParkoNotificationManagerPostO;
import no.evralia.cardboard.utils.ParkoActivityManager;
import no.evralia.cardboard.utils.ParkoLog;
import no.evralia.cardboard.utils.date.DateFormatter;

/**
 * JobService and PersistableBundle need API 21 (Lollipop), hence the annotation.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class DataUpdateJobScheduler extends JobService {


    /**
     * Extra keys inside the job bundle; EXTRA_SHOW_STATUS_NOTIFICATION holds parking JSON for
     * status jobs but a parking id for parking-ended jobs.
     */
    public static final String EXTRA_SHOW_STATUS_NOTIFICATION = "EXTRA_SHOW_STATUS_NOTIFICATION";
    public static final String EXTRA_SHOW_REMINDER_NOTIFICATION = "EXTRA_SHOW_REMINDER_NOTIFICATION";
    public static final String EXTRA_SHOW_CREDIT_CARD_NOTIFICATION = "EXTRA_SHOW_CREDIT_CARD_NOTIFICATION";
    /**
     * Action codes read from ACTION_JOB_ID; the two credit card codes are private, so other
     * classes build those bundles only through the static builders.
     */
    public static final int JOB_ID_START_SELF_FOREGROUND = 201;
    public static final int JOB_ID_STOP_SELF_FOREGROUND = 202;
    public static final int JOB_ID_SHOW_STATUS_NOTIFICATION = 301;
    public static final int JOB_ID_SHOW_REMINDER_NOTIFICATION = 302;
    public static final int JOB_ID_SHOW_PARKING_ENDED_NOTIFICATION = 303;
    private static final int JOB_ID_SHOW_CREDIT_CARD_REMINDER_NOTIFICATION = 401;
    private static final int JOB_ID_SHOW_CREDIT_CARD_EXPIRED_NOTIFICATION = 402;
    private static final ParkoLog logger = new ParkoLog();
    /**
     * Key of the action code in the job extras; the three strings after it are broadcast actions
     * sent after each successful fetch.
     */
    public static String ACTION_JOB_ID = "no.evralia.parko.europark.ACTION_JOB_ID";
    public static String ACTION_PERMITS_UPDATED = "no.evralia.parko.europark.JOB_ID_PERMITS_UPDATED";
    public static String ACTION_PRODUCTS_UPDATED = "no.evralia.parko.europark.JOB_ID_PRODUCTS_UPDATED";
    public static String ACTION_ACTIVE_PARKING_UPDATED = "no.evralia.parko.europark.JOB_ID_ACTIVE_PARKING_UPDATED";
    /**
     * Scratch field, overwritten by each show method just before it is posted.
     */
    private Notification notification;
    private ParkoNotificationManagerPostO manager;
    private ParkingFacade parkingFacade;
    private ProductFacade productFacade;
    private CountDownTimer parkingCountDownTimer;
    private ActiveParkingRefreshTimer parkingRefreshTimer;
    private ProductRefreshTimer productRefreshTimer;
    private String bigStyleText;
    private PermitRefreshTimer permitRefreshTimer;
    private CountDownTimer productCountDownTimer;
    private CountDownTimer permitCountDownTimer;
    private ActiveParkingTask activeParkingTask;
    private ProductTask productTask;
    private PermitTask permitTask;
    /**
     * Stays false until startCountdownDelayer's delay has passed and is never set back, so
     * products are not refreshed during the first refresh period after a start job.
     */
    private boolean productCounterStartupDelay;

    @Override
    public void onCreate() {
        super.onCreate();
        // Timers and facades are created here, before any job runs, because the job branches and
        // the background tasks use them without null checks.
        initRefreshTimers();
        initFacades();
        manager = new ParkoNotificationManagerPostO(this);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        if (params != null) {
            logger.d("DataUpdateService.onStartCommand() - Action: " + params.getJobId());
            PersistableBundle persistableBundle = params.getExtras();
            // getInt returns 0 for a missing key, and 0 matches no case, so such a job does
            // nothing.
            int actionId = persistableBundle.getInt(ACTION_JOB_ID);
            switch (actionId) {
                // Cancels only the countdowns; a fetch task that is already running is left to
                // finish.
                case JOB_ID_STOP_SELF_FOREGROUND:
                    stopSelf();
                    cancelParkingRefreshCountDown();
                    cancelPermitRefreshCountDown();
                    cancelProductRefreshCountDown();
                    break;
                // Each start method cancels its earlier countdown first, so repeated start jobs
                // restart the countdowns rather than stacking them; the parking countdown starts
                // only if the stored feature allows it.
                case JOB_ID_START_SELF_FOREGROUND:
                    startCountdownDelayer();
                    startParkingRefreshCountdown();
                    startProductRefreshCountdown();
                    startPermitRefreshCountdown();
                    break;
                case JOB_ID_SHOW_STATUS_NOTIFICATION:
                    showStatusNotification(persistableBundle);
                    break;
                case JOB_ID_SHOW_REMINDER_NOTIFICATION:
                    showReminderNotification(persistableBundle);
                    break;
                case JOB_ID_SHOW_PARKING_ENDED_NOTIFICATION:
                    showParkingStoppedNotification(persistableBundle);
                    break;
                case JOB_ID_SHOW_CREDIT_CARD_REMINDER_NOTIFICATION:
                    showCreditCardReminderNotification(persistableBundle);
                    break;
                case JOB_ID_SHOW_CREDIT_CARD_EXPIRED_NOTIFICATION:
                    showCreditCardExpiredNotification(persistableBundle);
                    break;
                default:
                    break;
            }

        } else {
            logger.d("DataUpdateJobScheduler.onStartJob() - Intent: null");
        }

        // False tells the scheduler the work is done, even though the countdowns keep running on
        // this service.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // False asks the scheduler not to reschedule a job it stops.
        return false;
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
     * The whole parking is serialised with Gson, because showStatusNotification reads it back from
     * the bundle and not from a store.
     */
    public static PersistableBundle createStatusNotificationIntent(Parking parking) {
        PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putInt(ACTION_JOB_ID, JOB_ID_SHOW_STATUS_NOTIFICATION);
        persistableBundle.putString(EXTRA_SHOW_STATUS_NOTIFICATION, new Gson().toJson(parking));
        return persistableBundle;
    }

    /**
     * Only the parking id is stored, under the status key, and showParkingStoppedNotification
     * later looks it up in ParkingStore.
     */
    public static PersistableBundle createParkingStoppedIntent(Parking parking) {
        PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putInt(ACTION_JOB_ID, JOB_ID_SHOW_PARKING_ENDED_NOTIFICATION);
        persistableBundle.putString(EXTRA_SHOW_STATUS_NOTIFICATION, parking.parkingId);

        return persistableBundle;
    }

    public static PersistableBundle createReminderIntent(Parking parking) {
        PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putInt(ACTION_JOB_ID, JOB_ID_SHOW_REMINDER_NOTIFICATION);
        persistableBundle.putString(EXTRA_SHOW_REMINDER_NOTIFICATION, parking.parkingId);
        return persistableBundle;
    }

    /**
     * Holds the payment option's reference id, which findPaymentOptionById resolves when the job
     * runs.
     */
    public static PersistableBundle createCreditCardReminderIntent(PaymentOption paymentOption) {
        PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putInt(ACTION_JOB_ID, JOB_ID_SHOW_CREDIT_CARD_REMINDER_NOTIFICATION);
        persistableBundle.putString(EXTRA_SHOW_CREDIT_CARD_NOTIFICATION, paymentOption.getReferenceId());
        return persistableBundle;
    }

    public static PersistableBundle createCreditCardExpiredIntent(PaymentOption paymentOption) {
        PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putInt(ACTION_JOB_ID, JOB_ID_SHOW_CREDIT_CARD_EXPIRED_NOTIFICATION);
        persistableBundle.putString(EXTRA_SHOW_CREDIT_CARD_NOTIFICATION, paymentOption.getReferenceId());
        return persistableBundle;
    }

    private void showStatusNotification(PersistableBundle params) {
        String activeParkingString = params.getString(EXTRA_SHOW_STATUS_NOTIFICATION);
        // Gson returns null for a null string, so a bundle without the extra ends in the null
        // check below.
        Parking parking = new Gson().fromJson(activeParkingString, Parking.class);
        // The expiry time follows the title directly, so the space is added here, as for the
        // ended notification.
        String counterTitle = getString(R.string.active_parking_endtime_label_expires) + " ";

        // A parking without an end time (continuous) has no expiry to show.
        if (parking != null && parking.endDate != null) {
            bigStyleText = createBigStyleTextForParking(parking);
            notification = NotificationFactory.buildStatusNotification(this, getString(R.string.app_name),
                    counterTitle, parking.endDate.getTime(), bigStyleText);
            manager.showNotification(NotificationIdGenerator.idForParkingStartedNotify(parking), notification);
        }
    }

    /**
     * The parking is looked up by id when the job runs; the existing reminder with the same id is
     * cancelled before the new one is posted.
     */
    private void showReminderNotification(PersistableBundle params) {
        String activeParkingString = params.getString(EXTRA_SHOW_REMINDER_NOTIFICATION) != null
                ? params.getString(EXTRA_SHOW_REMINDER_NOTIFICATION) : null;

        if (activeParkingString != null) {
            String parkingId = params.getString(EXTRA_SHOW_REMINDER_NOTIFICATION);
            Parking parking = getParkingStore().findParking(parkingId);

            if (parking != null) {
                manager.cancelNotification(NotificationIdGenerator.idForParkingReminderNotify(parking));
                notification = NotificationFactory.buildReminderNotification(this, getString(R.string.app_name), parking);
                manager.showNotification(NotificationIdGenerator.idForParkingReminderNotify(parking), notification);

            }
        }
    }

    /**
     * The parking's started and reminder notifications are removed first, so once the parking has
     * ended only the ended notification remains.
     */
    private void showParkingStoppedNotification(PersistableBundle params) {
        String parkingId = params.getString(EXTRA_SHOW_STATUS_NOTIFICATION);
        Parking parking = getParkingStore().findParking(parkingId);

        if (shouldShowNotification(parking)) {
            manager.stopParkingStartedNotification(parking);
            manager.stopParkingReminderNotification(parking);

            int ID = NotificationIdGenerator.idForParkingEndedNotify(parking);
            bigStyleText = createBigStyleTextForParking(parking);
            String counterTitle = getString(R.string.notification_parking_expired) + " ";
            notification = NotificationFactory.buildParkingEndedNotification(this,
                    getString(R.string.app_name), counterTitle, parking.endDate.getTime(), bigStyleText);
            manager.showNotification(ID , notification);
        }
    }

    /**
     * True only when the parking is found, has an end date, that date has passed, and the app is
     * not in the foreground; a job that fires early, or while the user is in the app, shows
     * nothing.
     */
    private boolean shouldShowNotification(Parking parking) {
        return parking != null && parking.endDate != null && DateUtils.dateHasPassed(parking.endDate)
                && !ParkoActivityManager.isAppInForeground(this, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    private ParkingStore getParkingStore() {
        // A new store is created on every lookup; no instance is kept between jobs.
        return new ParkingStore();
    }

    /**
     * The title is the card's source name and the body names the card with its formatted expiry
     * date.
     */
    private void showCreditCardReminderNotification(PersistableBundle params) {

        String paymentOptionId = params.getString(EXTRA_SHOW_CREDIT_CARD_NOTIFICATION);
        PaymentOptionStore store = new PaymentOptionStore(this);
        PaymentOption paymentOption = store.findPaymentOptionById(paymentOptionId);
        int notificationId = NotificationIdGenerator.idForCreditCardNotify(paymentOption);
        notification = NotificationFactory.buildCreditCardReminderNotification(this, paymentOption.sourceName,
                createNotifyTextForCreditCardReminder(paymentOption));
        manager.showNotification(notificationId, notification);
    }

    private String createNotifyTextForCreditCardReminder(PaymentOption paymentOption) {
        String humanReadableDate = DateFormatter.getFormattedDate(paymentOption.expiryDate.getTime());
        return String.format(getString(R.string.payment_card_expiration), paymentOption.sourceName, humanReadableDate);
    }

    /**
     * The card's scheduled credit card jobs are cancelled before the expired notification is
     * shown.
     */
    private void showCreditCardExpiredNotification(PersistableBundle params) {
        String paymentOptionId = params.getString(EXTRA_SHOW_CREDIT_CARD_NOTIFICATION);
        PaymentOptionStore store = new PaymentOptionStore(this);
        PaymentOption paymentOption = store.findPaymentOptionById(paymentOptionId);
        int notificationId = NotificationIdGenerator.idForCreditCardExpired(paymentOption);
        notification = NotificationFactory.buildCreditCardReminderNotification(this, paymentOption.sourceName,
                String.format(getString(R.string.payment_card_expired), paymentOption.sourceName));
        manager.cancelCreditCardScheduledJobs(paymentOption);
        manager.showNotification(notificationId, notification);
    }

    @NonNull
    private String createBigStyleTextForParking(Parking parking) {
        return getString(R.string.start_parking_select_vehicle_hint) + ": " + parking.regNumber
                + " | " + getString(R.string.zone) + ": " + parking.displayZoneId;
    }

    /**
     * When the feature flag is off, the method returns without a countdown and schedules no later
     * check, so parking refresh stays off until the next start job.
     */
    private void startParkingRefreshCountdown() {
        if (shouldRefreshParking()) {
            cancelParkingRefreshCountDown();
            // 5 refresh minutes gives 300000 ms, ticking once per second.
            long msInFuture = TimeUnit.MINUTES.toMillis(parkingRefreshTimer.getRefreshMinutes());

            // The countdown only sets the pace: it checks every second, while canRefresh decides
            // how often a fetch really runs, and onFinish restarts it so it repeats until
            // cancelled.
            CountDownTimer timer = new CountDownTimer(msInFuture, TimeUnit.SECONDS.toMillis(1)) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Task only runs while the app is in the foreground
                    if (shouldRefreshActiveParking()
                            && ParkoActivityManager.isAppInForeground(getBaseContext(), ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)) {
                        executeActiveParkingTask();
                    }
                }

                @Override
                public void onFinish() {
                    startParkingRefreshCountdown();
                }
            };
            parkingCountDownTimer = timer;
            timer.start();
        }
    }

    /**
     * Reads the stored feature object and casts it; the result decides whether parking refresh
     * runs at all.
     */
    private boolean shouldRefreshParking() {
        ParkingFeatureStore parkingFeatureStore = new ParkingFeatureStore(this);
        ParkingFeatureService parkingFeature = (ParkingFeatureService) parkingFeatureStore.get();
        return parkingFeature.hasParkingFeature;
    }

    private boolean shouldRefreshActiveParking() {
        // The in-progress check stops a second fetch from starting while the one-second ticks keep
        // coming.
        return parkingRefreshTimer.canRefresh() && !parkingTaskInProgress();
    }

    private boolean parkingTaskInProgress() {
        // A task counts as in progress while its status is PENDING or RUNNING.
        return activeParkingTask != null && activeParkingTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    private void executeActiveParkingTask() {
        // Reached from the tick only after parkingTaskInProgress was false, so the cancel meets a
        // finished task or none.
        cancelActiveParkingTask();
        activeParkingTask = new ActiveParkingTask();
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

    /**
     * Unlike the parking countdown, this one starts with no feature check; it is gated instead by
     * productCounterStartupDelay in shouldRefreshProducts.
     */
    private void startProductRefreshCountdown() {
        cancelProductRefreshCountDown();
        long msInFuture = TimeUnit.MINUTES.toMillis(productRefreshTimer.getRefreshMinutes());

        CountDownTimer timer = new CountDownTimer(msInFuture, TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Task only runs while the app is in the foreground
                if (shouldRefreshProducts()
                        && ParkoActivityManager.isAppInForeground(getBaseContext(), ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)) {
                    executeProductTask();
                }
            }

            @Override
            public void onFinish() {
                startProductRefreshCountdown();
            }
        };
        productCountDownTimer = timer;
        timer.start();
    }

    private void startCountdownDelayer() {
        // The Handler posts to the looper of the calling thread, the service's main thread here.
        // After one product refresh period it sets the startup flag; later start jobs post further
        // runnables that find the flag already set.
        Handler handler = new Handler();
        long delay = TimeUnit.MINUTES.toMillis(productRefreshTimer.getRefreshMinutes());
        handler.postDelayed(() -> {
            if (!productCounterStartupDelay) {
                productCounterStartupDelay = true;
            }
        }, delay);
    }

    private void cancelProductRefreshCountDown() {
        if (productCountDownTimer != null) {
            productCountDownTimer.cancel();
        }
    }

    private boolean shouldRefreshProducts() {
        // All three must hold, so no product fetch runs until the startup delay has passed, even
        // when canRefresh is true.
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

    /**
     * Same cycle as the product countdown: cancel the old one, count down one refresh period with
     * one-second ticks, restart on finish.
     */
    private void startPermitRefreshCountdown() {
        cancelPermitRefreshCountDown();
        long msInFuture = TimeUnit.MINUTES.toMillis(permitRefreshTimer.getRefreshMinutes());
        CountDownTimer timer = new CountDownTimer(msInFuture, TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Task only runs while the app is in the foreground
                if (shouldRefreshPermits()
                        && ParkoActivityManager.isAppInForeground(getBaseContext(), ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)) {
                    executePermitTask();
                }
            }

            @Override
            public void onFinish() {
                startPermitRefreshCountdown();
            }
        };
        permitCountDownTimer = timer;
        timer.start();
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The parking, product and permit countdowns and the parking task are cancelled here.
        logger.d("ActiveParkingService.onDestroy()");
        cancelParkingRefreshCountDown();
        cancelProductRefreshCountDown();
        cancelPermitRefreshCountDown();
        cancelActiveParkingTask();
    }

    /**
     * The broadcast carries only the action and no data; receivers must reload what they need.
     */
    private void broadcastAction(String action) {
        Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    private class PermitTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // didRefresh runs before the fetch, so the attempt is recorded even if the fetch
                // throws; the broadcast is sent only when the fetch succeeds.
                permitRefreshTimer.didRefresh();
                productFacade.fetchPermits();
                broadcastAction(ACTION_PERMITS_UPDATED);
            } catch (RequestExecutorException e) {
                // Errors are ignored
            }
            return null;
        }
    }

    private class ProductTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // As with permits, the refresh is marked before the request, and a failed request
                // sends no broadcast.
                productRefreshTimer.didRefresh();
                productFacade.fetchAvailableProductGroups();
                broadcastAction(ACTION_PRODUCTS_UPDATED);
            } catch (RequestExecutorException e) {
                // Errors are ignored
            }
            return null;
        }
    }

    private class ActiveParkingTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                parkingRefreshTimer.didRefresh();
                // The fetched list is not used here; other components learn of the update only
                // through the broadcast that follows.
                parkingFacade.fetchActive();
                broadcastAction(ACTION_ACTIVE_PARKING_UPDATED);
            } catch (RequestExecutorException e) {
            }
            return null;
        }

    }
}
