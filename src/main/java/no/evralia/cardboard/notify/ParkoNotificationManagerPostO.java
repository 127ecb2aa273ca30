/*
 * Provides the same notification and scheduling calls as the AlarmManager-based manager, for
 * Android O and later, using JobScheduler jobs run by DataUpdateJobScheduler with
 * PersistableBundle extras. Each job id is the matching id from NotificationIdGenerator.
 * Scheduling with an id that is already pending replaces that job, and cancelling by the id
 * removes both the job and any shown notification. The constructor creates the notification
 * channels before anything is posted. Push notifications are built by NotificationFactory.
 */
package no.evralia.cardboard.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.tortevio.aquarius.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import no.evralia.cardboard.R;
import no.evralia.cardboard.StartupActivity;
import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.payment.overview.PaymentOverviewActivity;
import no.evralia.cardboard.push.message.PushMessage;
import no.evralia.cardboard.push.message.PushMessageType;
import no.evralia.cardboard.service.DataUpdateJobScheduler;

@RequiresApi(api = Build.VERSION_CODES.O)
public class ParkoNotificationManagerPostO {

    /**
     * Taken from the application context, so the service lookup does not go through the caller's
     * context.
     */
    private final JobScheduler jobScheduler;
    /**
     * Minutes before the end date that the reminder job runs; 5 minutes is 300,000 ms.
     */
    private static final long PARKING_EXPIRES_IN = 5L;

    private final Context context;
    private final NotificationManager notificationManager;
    /**
     * In days, subtracted from the start of the month after expiry: 1,209,600,000 ms.
     */
    private static final long TWO_WEEKS = 14L;

    public ParkoNotificationManagerPostO(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        jobScheduler = (JobScheduler) context.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Channels are created here, before any notification is posted, because from O on a
        // notification needs a channel.
        NotificationChannelCreator.create(context, notificationManager);
    }

    public void showPushMessageNotification(PushMessage pushMessage, PushMessageType messageType) {
        PendingIntent notifyIntent = createStartupIntent(messageType);
        Notification notification = buildStatusNotification(pushMessage, notifyIntent);
        showNotification(createNotificationId(pushMessage), notification);
    }

    /**
     * Equal bodies share one id and replace each other. A null or empty body gets a random id and
     * shows separately.
     */
    private int createNotificationId(PushMessage pushMessage) {
        if (!TextUtils.isEmpty(pushMessage.body)) {
            return pushMessage.body.hashCode();
        }
        return UUID.randomUUID().hashCode();
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT shares one PendingIntent per target activity and
     * refreshes its contents.
     */
    private PendingIntent createStartupIntent(PushMessageType pushMessageType) {
        Intent notifyIntent = getIntendedDestinationForPushType(pushMessageType);
        return PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Intent getIntendedDestinationForPushType(PushMessageType pushMessageType) {
        Intent notifyIntent;
        // Only the two payment failure types open PaymentOverviewActivity; null and any other type
        // open StartupActivity.
        if (pushMessageType != null && (pushMessageType.equals(PushMessageType.PAYMENT_FAILING) || pushMessageType.equals(PushMessageType.PAYMENT_FAILED))) {
            notifyIntent = new Intent(context, PaymentOverviewActivity.class);
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            notifyIntent = new Intent(context, StartupActivity.class);
        }
        return notifyIntent;
    }

    private Notification buildStatusNotification(PushMessage pushMessage, PendingIntent notifyIntent) {
        String notificationTitle;
        // An empty or null subject falls back to the app name. The title is also passed as the
        // ticker text.
        if(!TextUtils.isEmpty(pushMessage.subject)) {
            notificationTitle = pushMessage.subject;
        } else {
            notificationTitle = context.getString(R.string.app_name);
        }
        return NotificationFactory.buildPushNotification(context, notificationTitle, notificationTitle, pushMessage.body, notifyIntent);
    }

    public void startParkingNotification(Parking parking) {
        // The job id equals the started notification id, so scheduling again replaces a pending
        // job for the same vehicle, and stopParkingStartedNotification cancels by this same id.
        int jobId = NotificationIdGenerator.idForParkingStartedNotify(parking);
        ComponentName componentName = new ComponentName(context, DataUpdateJobScheduler.class);
        jobScheduler.schedule(createJobForInstantNotification(jobId, parking, componentName));
    }

    /**
     * Runs after a one-second minimum delay (1*1000 ms) with no network, idle or charging needs.
     * setPersisted keeps the job across reboots, which requires the RECEIVE_BOOT_COMPLETED
     * permission.
     */
    private JobInfo createJobForInstantNotification(int jobId, Parking parking, ComponentName serviceComponent) {
        PersistableBundle bundle = DataUpdateJobScheduler.createStatusNotificationIntent(parking);
        JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceComponent);
        builder.setExtras(bundle)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                .setMinimumLatency(1*1000)
                .setRequiresDeviceIdle(false)
                .setRequiresCharging(false)
                .setPersisted(true);
        return builder.build();
    }

    public void startParkingReminderNotification(Parking parking) {
        // A parking without an end time has no reminder.
        if (parking.endDate == null) {
            return;
        }
        // End minus 300,000 ms: an end at 10:00 gives 09:55.
        long notificationTime = notificationTime(parking.endDate.getTime());
        Date date = new Date(notificationTime);
        // If that moment has already passed, no reminder is scheduled at all. A parking ending
        // within 5 minutes therefore gets none.
        if(!DateUtils.dateHasPassed(date)) {
            int smsNotifyId = NotificationIdGenerator.idForParkingReminderNotify(parking);
            cancelNotification(smsNotifyId);
            PersistableBundle bundle = DataUpdateJobScheduler.createReminderIntent(parking);
            // Scheduling with an id that is already pending replaces that job, so no separate job
            // cancel is needed first.
            startPendingNotification(bundle, smsNotifyId, notificationTime);
        }
    }

    public void startParkingEndedNotification(Parking parking) {
        if (parking != null && parking.endDate != null) {
            long notificationTime = parking.endDate.getTime();
            int smsNotifyId = NotificationIdGenerator.idForParkingEndedNotify(parking);
            // Clears any shown ended notification and pending job with this id before scheduling.
            // An end time in the past gives latency 0 in getMillisToLaunch, so the job runs at
            // once.
            cancelPendingNotification(smsNotifyId);
            PersistableBundle bundle = DataUpdateJobScheduler.createParkingStoppedIntent(parking);
            startPendingNotification(bundle, smsNotifyId, notificationTime);
        }
    }

    private long notificationTime(long notificationTime) {
        return notificationTime - TimeUnit.MINUTES.toMillis(PARKING_EXPIRES_IN);
    }

    public void stopAllNotificationsForParking(Parking parking) {
        stopParkingStartedNotification(parking);
        stopParkingReminderNotification(parking);
        stopParkingEndedNotification(parking);
    }

    public void stopParkingStartedNotification(Parking parking) {
        if (parking != null) {
            int notifyId = NotificationIdGenerator.idForParkingStartedNotify(parking);
            // Cancelling the job too stops a started notification that is still within its
            // one-second delay from appearing after the stop.
            jobScheduler.cancel(notifyId);
            cancelNotification(notifyId);
        }
    }

    public void stopParkingReminderNotification(Parking parking) {
        if (parking != null) {
            cancelNotification(NotificationIdGenerator.idForParkingReminderNotify(parking));
            // Removes the shown reminder and its pending job, both keyed by the same id.
            jobScheduler.cancel(NotificationIdGenerator.idForParkingReminderNotify(parking));
        }
    }

    public void stopParkingEndedNotification(Parking parking) {
        if (parking != null) {
            // Cancels only the job. An ended notification that is already shown stays on screen.
            jobScheduler.cancel(NotificationIdGenerator.idForParkingEndedNotify(parking));
        }
    }

    /**
     * Schedules a job that shows a notification two weeks before the first day of the month after expiry.
     */
    public void startCreditCardReminderNotification(PaymentOption paymentOption) {
        // Nothing is scheduled when there is no expiry date, or when DateUtils reports it as
        // passed.
        if (paymentOption.expiryDate != null && !DateUtils.dateHasPassed(paymentOption.expiryDate)) {
            ComponentName componentName = new ComponentName(context, DataUpdateJobScheduler.class);
            int reminderTwoWeeksPrior = NotificationIdGenerator.idForCreditCardNotify(paymentOption);
            PersistableBundle bundle = DataUpdateJobScheduler.createCreditCardReminderIntent(paymentOption);
            // Example: an expiry on the 15th of month M gives the 1st of month M+1 at the same
            // time of day, minus 14 days.
            long updateTimeMillis = getFirstDayOfExpiryMonth(paymentOption.expiryDate) - TimeUnit.DAYS.toMillis(TWO_WEEKS);
            JobInfo.Builder jobBuilder = new JobInfo.Builder(reminderTwoWeeksPrior, componentName);
            jobBuilder.setExtras(bundle)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                    .setMinimumLatency(getMillisToLaunch(updateTimeMillis))
                    .setRequiresDeviceIdle(false)
                    .setRequiresCharging(false)
                    .setPersisted(true);
            // A pending job with the same id is replaced.
            jobScheduler.schedule(jobBuilder.build());
        }
    }

    public void startCreditCardExpiredNotification(PaymentOption paymentOption) {
        // The job runs at expiryDate itself, not at the start of the following month. Its id
        // differs from the reminder's, so both jobs can be pending at once.
        if (paymentOption.expiryDate != null && !DateUtils.dateHasPassed(paymentOption.expiryDate)) {
            ComponentName componentName = new ComponentName(context, DataUpdateJobScheduler.class);
            int reminderTwoWeeksPrior = NotificationIdGenerator.idForCreditCardExpired(paymentOption);
            PersistableBundle bundle = DataUpdateJobScheduler.createCreditCardExpiredIntent(paymentOption);
            JobInfo.Builder jobBuilder = new JobInfo.Builder(reminderTwoWeeksPrior, componentName);
            jobBuilder.setExtras(bundle)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                    .setMinimumLatency(getMillisToLaunch(paymentOption.expiryDate.getTime()))
                    .setRequiresDeviceIdle(false)
                    .setRequiresCharging(false)
                    .setPersisted(true);
            jobScheduler.schedule(jobBuilder.build());
        }
    }

    /**
     * Example: target 10:00 and now 09:40 give 1,200,000 ms. A target in the past gives 0, since
     * JobInfo refuses a negative latency.
     */
    private long getMillisToLaunch(long updateTimeMillis) {
        long nowInMillis = new Date().getTime();
        return Math.max(0, updateTimeMillis - nowInMillis);
    }

    /**
     * The first day of the month after the expiry date, in milliseconds.
     */
    private long getFirstDayOfExpiryMonth(Date expiryDate) {
        Calendar c = Calendar.getInstance();
        c.setTime(expiryDate);
        c.add(Calendar.MONTH, 1);
        // add clamps a day that does not exist in the next month before the day is set to 1. The
        // time of day and the default time zone are kept.
        c.set(Calendar.DAY_OF_MONTH, c.getMinimum(Calendar.DAY_OF_MONTH));
        Date firstDayOfMonth = c.getTime();
        return firstDayOfMonth.getTime();
    }

    /**
     * Shared by the reminder and ended jobs. notificationId is the job id, so a repeat call
     * replaces the pending job.
     */
    private void startPendingNotification(PersistableBundle persistableBundle, int notificationId, long notificationTime) {
        ComponentName componentName = new ComponentName(context, DataUpdateJobScheduler.class);
        JobInfo.Builder builder = new JobInfo.Builder(notificationId, componentName);
        builder.setExtras(persistableBundle)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
                .setMinimumLatency(getMillisToLaunch(notificationTime))
                .setRequiresDeviceIdle(false)
                .setRequiresCharging(false)
                .setPersisted(true);

        jobScheduler.schedule(builder.build());
    }

    /**
     * Removes the notifications for the expiry month, and the two weeks before expiry
     *
     * @param paymentOption the payment option
     */
    public void stopCreditCardNotifications(PaymentOption paymentOption) {
        cancelNotification(NotificationIdGenerator.idForCreditCardNotify(paymentOption));
        // Cancels both the shown notification and the job for each id: the two-week reminder and
        // the expiry notification.
        cancelPendingNotification(NotificationIdGenerator.idForCreditCardNotify(paymentOption));
        cancelNotification(NotificationIdGenerator.idForCreditCardExpired(paymentOption));
        cancelPendingNotification(NotificationIdGenerator.idForCreditCardExpired(paymentOption));
    }

    /**
     * Cancels only the two jobs. Notifications already shown stay on screen.
     */
    public void cancelCreditCardScheduledJobs(PaymentOption paymentOption) {
        jobScheduler.cancel(NotificationIdGenerator.idForCreditCardNotify(paymentOption));
        jobScheduler.cancel(NotificationIdGenerator.idForCreditCardExpired(paymentOption));
    }

    /**
     * The same id keys both the notification and the job, so one call clears both.
     */
    private void cancelPendingNotification(int notifyId) {
        notificationManager.cancel(notifyId);
        jobScheduler.cancel(notifyId);
    }

    public void showNotification(int notifyId, Notification notification) {
        // Posting again with an id that is already shown replaces that notification.
        notificationManager.notify(notifyId, notification);
    }

    public void cancelNotification(int notifyId) {
        // Only removes a shown notification; jobs are not touched.
        notificationManager.cancel(notifyId);
    }
}
