/*
 * Builds the app's status bar notifications and uses AlarmManager to schedule later ones for
 * parkings and for credit card expiry. A push message goes through buildStatusNotification to
 * showNotification, with a tap target chosen by message type. The public build methods return
 * parking and card notifications without showing them. Timed notifications are service
 * PendingIntents wrapping DataUpdateService intents and handed to AlarmManager. Each alarm uses an
 * id from NotificationIdGenerator as its request code, and a stop method must rebuild the same id
 * and intent to cancel it, so the start and stop methods work in pairs.
 */
package no.evralia.cardboard.notify;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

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
import no.evralia.cardboard.service.DataUpdateService;
import no.evralia.cardboard.utils.ParkoLog;
import no.evralia.cardboard.utils.date.DateFormatter;

public class ParkoNotificationManager {

    /**
     * Minutes before a parking's end date that the reminder alarm fires, and the number shown in
     * the reminder text; 5 minutes is 300,000 ms.
     */
    public static final long PARKING_EXPIRES_IN = 5L;
    private final ParkoLog logger = new ParkoLog();

    private final Context context;
    private final NotificationManager notificationManager;
    /**
     * In days. It is subtracted from the first day of the month after card expiry: 14 days is
     * 1,209,600,000 ms.
     */
    private static final long TWO_WEEKS = 14L;
    /**
     * 900,000 ms added to the start of the month after expiry to place the expiry listener alarm.
     */
    private static final long FIFTEEN_MINUTES_IN_MILLIS = TimeUnit.MINUTES.toMillis(15);

    /**
     * The context is kept for building intents, reading resources and looking up the alarm service
     * on each call.
     */
    public ParkoNotificationManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The tap target comes from the message type, the title from the subject, and the notification
     * id from the body.
     */
    public void showPushMessageNotification(PushMessage pushMessage, PushMessageType pushMessageType) {
        PendingIntent notifyIntent = createStartupIntent(pushMessageType);
        Notification notification = buildStatusNotification(pushMessage, notifyIntent);
        showNotification(createNotificationId(pushMessage), notification);
    }

    /**
     * Messages with the same body get the same id, so NotificationManager.notify replaces the
     * earlier one instead of stacking. TextUtils.isEmpty treats null as empty, so a null or empty
     * body gets a random id and always shows as a new notification. pushMessage itself must not be
     * null.
     */
    private int createNotificationId(PushMessage pushMessage) {
        if (!TextUtils.isEmpty(pushMessage.body)) {
            return pushMessage.body.hashCode();
        }
        return UUID.randomUUID().hashCode();
    }

    /**
     * With request code 0 and FLAG_UPDATE_CURRENT, every call for the same target activity returns
     * one shared PendingIntent, updated with the newest intent contents.
     */
    private PendingIntent createStartupIntent(PushMessageType pushMessageType) {
        Intent notifyIntent = getIntendedDestinationForPushType(pushMessageType);
        return PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Only PAYMENT_FAILING and PAYMENT_FAILED open PaymentOverviewActivity. NEW_TASK|CLEAR_TOP
     * brings an existing instance forward and removes the activities above it. A null or any other
     * type opens StartupActivity.
     */
    private Intent getIntendedDestinationForPushType(PushMessageType pushMessageType) {
        Intent notifyIntent;
        if (pushMessageType != null && (pushMessageType.equals(PushMessageType.PAYMENT_FAILING) || pushMessageType.equals(PushMessageType.PAYMENT_FAILED))) {
            notifyIntent = new Intent(context, PaymentOverviewActivity.class);
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            notifyIntent = new Intent(context, StartupActivity.class);
        }
        return notifyIntent;
    }

    private PendingIntent createPaymentIntent() {
        Intent notifyIntent = new Intent(context, PaymentOverviewActivity.class);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT cancels an existing PendingIntent matching this Intent and creates a
        // new one, so whoever held the old one can no longer send it.
        return PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * An empty or null subject falls back to the app name. The chosen title is also used as the
     * ticker text.
     */
    private Notification buildStatusNotification(PushMessage pushMessage, PendingIntent notifyIntent) {
        String notificationTitle;
        if (!TextUtils.isEmpty(pushMessage.subject)) {
            notificationTitle = pushMessage.subject;
        } else {
            notificationTitle = context.getString(R.string.app_name);
        }
        return buildPushNotification(notificationTitle, notificationTitle, pushMessage.body, notifyIntent);
    }

    /**
     * DEFAULT_ALL turns on the default sound, vibration and lights. Auto-cancel removes the
     * notification when tapped. The body is both the collapsed text and the expanded BigTextStyle
     * text.
     */
    private Notification buildPushNotification(String tickerText, String title, String bigText, PendingIntent notifyIntent) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setTicker(tickerText)
                .setContentTitle(title)
                .setContentText(bigText)
                .setContentIntent(notifyIntent)
                .setSmallIcon(R.drawable.ic_notify_parking)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(bigText))
                .setColor(ContextCompat.getColor(context, R.color.brandColor));
        return notificationBuilder.build();
    }

    /**
     * Ongoing and not auto-cancelled, so the user cannot swipe it away; it stays until
     * cancelNotification is called with its id. There is no setDefaults call, unlike the ended
     * notification, so it has no default sound or vibration. notificationText2 is joined directly
     * to the formatted time, so the caller supplies any separator. A tap opens StartupActivity.
     */
    public Notification buildStatusNotification(String notificationText1, String notificationText2, long expiryTime, String summary) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        String formattedDate = DateFormatter.getFormattedDateTime(expiryTime);
        notificationBuilder.setContentTitle(notificationText1)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentText(notificationText2 + formattedDate)
                .setContentIntent(createStartupIntent(null))
                .setSmallIcon(R.drawable.ic_notify_parking)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setStyle(createBigTextStyleForParking(notificationText1, notificationText2, formattedDate, summary))
                .setColor(ContextCompat.getColor(context, R.color.brandColor));
        return notificationBuilder.build();
    }

    /**
     * A special notification for when a parking has expired. This notification is played using the vibration and sound of
     * a standard notification.
     *
     * @param notificationText1 The content title and big style title.
     * @param notificationText2 The text shown in front of the formatted expiry time.
     * @param expiryTime        The time of expiry for the notification
     * @param summary           The big style summary text.
     */
    public Notification buildParkingEndedNotification(String notificationText1, String notificationText2, long expiryTime, String summary) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        // Same layout as the ongoing status notification, but not ongoing, so the user can dismiss
        // it. DEFAULT_ALL makes it ring and vibrate.
        String formattedDate = DateFormatter.getFormattedDateTime(expiryTime);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(notificationText1)
                .setAutoCancel(false)
                .setContentText(notificationText2 + formattedDate)
                .setContentIntent(createStartupIntent(null))
                .setSmallIcon(R.drawable.ic_notify_parking)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setStyle(createBigTextStyleForParking(notificationText1, notificationText2, formattedDate, summary))
                .setColor(ContextCompat.getColor(context, R.color.brandColor));
        return notificationBuilder.build();
    }

    /**
     * The format string is filled with the registration number and "5" from PARKING_EXPIRES_IN.
     * The only PendingIntent is on the extend action button, which opens StartupActivity. Icon 0
     * gives the action no icon.
     */
    public Notification buildReminderNotification(String contentTitle, Parking parking) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(false)
                .setContentTitle(contentTitle)
                .setContentText(String.format(context.getString(R.string.notification_parking_expires_in), parking.regNumber,
                                String.valueOf(PARKING_EXPIRES_IN)))
                .setSmallIcon(R.drawable.ic_notify_parking)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setColor(ContextCompat.getColor(context, R.color.brandColor))
                .addAction(0, context.getString(R.string.card_extend_cap), createStartupIntent(null));

        return notificationBuilder.build();
    }

    /**
     * A tap opens PaymentOverviewActivity through createPaymentIntent. The notification is not
     * auto-cancelled, so it stays after a tap until stopCreditCardExpiryNotification removes it.
     */
    public Notification buildCreditCardReminderNotification(String notificationText1, String notificationText2) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentTitle(notificationText1)
                .setAutoCancel(false)
                .setContentText(notificationText2)
                .setContentIntent(createPaymentIntent())
                .setSmallIcon(R.drawable.ic_notify_parking)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setStyle(createBigTextStyleForCreditCard(notificationText1, notificationText2))
                .setColor(ContextCompat.getColor(context, R.color.brandColor));
        return notificationBuilder.build();
    }

    /**
     * Unlike the parking style, this one has no summary line.
     */
    private NotificationCompat.BigTextStyle createBigTextStyleForCreditCard(String notificationText1, String notificationText2) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(notificationText1);
        bigTextStyle.bigText(notificationText2);
        return bigTextStyle;
    }

    /**
     * The expanded view repeats the collapsed text2 plus date and adds the summary line below it.
     */
    private NotificationCompat.BigTextStyle createBigTextStyleForParking(String notificationText1, String notificationText2, String formattedDate, String summary) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(notificationText1);
        bigTextStyle.bigText(notificationText2 + formattedDate);
        bigTextStyle.setSummaryText(summary);
        return bigTextStyle;
    }

    /**
     * notificationId is the request code, so alarms with different ids stay separate. With flags
     * 0, a repeat call with the same id and a matching intent returns the existing PendingIntent
     * with its old extras. From KITKAT on, set() may be delayed and batched, so setExact is used
     * to keep the time. RTC_WAKEUP wakes the device at that wall-clock time, and a time already
     * past fires at once.
     */
    private void startPendingNotification(Intent pendingIntent, int notificationId, long notificationTime) {
        PendingIntent sp = PendingIntent.getService(context, notificationId, pendingIntent, 0);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarm.setExact(AlarmManager.RTC_WAKEUP, notificationTime, sp);
        } else {
            alarm.set(AlarmManager.RTC_WAKEUP, notificationTime, sp);
        }
    }

    /**
     * Rebuilds the PendingIntent from the same intent and id to match the one that was registered;
     * with flags 0, getService creates one if none exists. PendingIntent.cancel makes later
     * getService calls build a new one. Exceptions are logged and swallowed so a failed cancel
     * does not stop the caller.
     */
    private void cancelPendingNotifications(Intent pendingIntent, int notificationId) {
        PendingIntent sp = PendingIntent.getService(context, notificationId, pendingIntent, 0);

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            sp.cancel();
            alarm.cancel(sp);
        } catch (Exception e){
            logger.d("Notification was not canceled. " + e.toString());
        }
    }

    /**
     * Schedules no alarm: DataUpdateService is started at once with the status intent.
     */
    public void startParkingNotification(Parking parking) {
        Intent pendingIntent = DataUpdateService.createStatusNotificationIntent(context, parking);
        context.startService(pendingIntent);
    }

    public void startParkingReminderNotification(Parking parking) {
        // A parking without an end time has no reminder.
        if (parking.endDate == null) {
            return;
        }
        // The alarm goes off PARKING_EXPIRES_IN minutes before the end: an end at 10:00 gives
        // 09:55.
        long notificationTime = parking.endDate.getTime();
        int smsNotifyId = NotificationIdGenerator.idForParkingReminderNotify(parking);

        // Removes a reminder already on screen and cancels the earlier alarm, so the next
        // getService call creates a new PendingIntent with the current parking extras.
        cancelNotification(smsNotifyId);
        Intent pendingIntent = DataUpdateService.createReminderIntent(context, parking);
        cancelPendingNotifications(pendingIntent, smsNotifyId);
        startPendingNotification(pendingIntent, smsNotifyId, notificationTime(notificationTime));
    }

    public void startParkingEndedNotification(Parking parking) {
        // A null parking, or one without an end time, is ignored.
        if (parking != null && parking.endDate != null) {
            long notificationTime = parking.endDate.getTime();
            int smsNotifyId = NotificationIdGenerator.idForParkingEndedNotify(parking);

            // Cancels first so the getService call inside startPendingNotification builds a new
            // PendingIntent with the current parking extras; with flags 0 it would otherwise reuse
            // the old one. This alarm fires at the end time itself.
            cancelPendingNotifications(DataUpdateService.createParkingStoppedIntent(context, parking), smsNotifyId);
            Intent pendingIntent = DataUpdateService.createParkingStoppedIntent(context, parking);
            startPendingNotification(pendingIntent, smsNotifyId, notificationTime);
        }
    }

    /**
     * Example: 36,000,000 ms minus 300,000 gives 35,700,000 ms.
     */
    private long notificationTime(long notificationTime) {
        return notificationTime - TimeUnit.MINUTES.toMillis(PARKING_EXPIRES_IN);
    }

    /**
     * Each stop method checks for null itself, so a null parking does nothing.
     */
    public void stopAllNotificationsForParking(Parking parking) {
        stopParkingStartedNotification(parking);
        stopParkingReminderNotification(parking);
        stopParkingEndedNotification(parking);
    }

    /**
     * Only removes the shown notification; the started notification has no alarm here.
     */
    public void stopParkingStartedNotification(Parking parking) {
        if (parking != null) {
            int notifyId = NotificationIdGenerator.idForParkingStartedNotify(parking);
            cancelNotification(notifyId);
        }
    }

    /**
     * Removes the reminder from the screen and cancels its alarm, using the same id and intent as
     * startParkingReminderNotification.
     */
    public void stopParkingReminderNotification(Parking parking) {
        if (parking != null) {
            cancelNotification(NotificationIdGenerator.idForParkingReminderNotify(parking));

            Intent pendingIntent = DataUpdateService.createReminderIntent(context, parking);
            cancelPendingNotifications(pendingIntent, NotificationIdGenerator.idForParkingReminderNotify(parking));
        }
    }

    /**
     * Cancels only the alarm. An ended notification that is already shown stays on screen.
     */
    public void stopParkingEndedNotification(Parking parking) {
        if (parking != null) {
            Intent pendingIntent = DataUpdateService.createParkingStoppedIntent(context, parking);
            cancelPendingNotifications(pendingIntent, NotificationIdGenerator.idForParkingEndedNotify(parking));
        }
    }

    /**
     * Starts a weekly repeating alarm that shows a notification from 14 days before the first day of the month
     * after the expiry date, and registers the expiry listener.
     */
    public void startCreditCardExpiryNotification(PaymentOption paymentOption) {
        // With no expiry date, nothing is scheduled, not even the expiry listener.
        if (paymentOption.expiryDate != null) {
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intent = DataUpdateService.createCreditCardReminderIntent(context, paymentOption);
            int notificationId = NotificationIdGenerator.idForCreditCardNotify(paymentOption);
            PendingIntent sp = PendingIntent.getService(context, notificationId, intent, 0);

            // Example: an expiry on the 15th of month M gives the 1st of month M+1 at the same
            // time of day, minus 14 days.
            long updateTimeMillis = getFirstDayOfExpiryMonth(paymentOption.expiryDate) - TimeUnit.DAYS.toMillis(TWO_WEEKS);
            // If the start time is already past, the alarm fires at once and then repeats every
            // week. From KITKAT on, repeating alarms are inexact.
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, updateTimeMillis, weeklyInterval(), sp);
            addCreditCardExpiryListener(paymentOption);
        }
    }

    /**
     * Adds one month, then sets the day to 1; the time of day from expiryDate and the default time
     * zone are kept. Example: the 31st of a month followed by a 30-day month is clamped to the
     * 30th by add, then set to the 1st.
     */
    private long getFirstDayOfExpiryMonth(Date expiryDate) {
        Calendar c = Calendar.getInstance();
        c.setTime(expiryDate);
        c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, c.getMinimum(Calendar.DAY_OF_MONTH));
        Date firstDayOfMonth = c.getTime();
        return firstDayOfMonth.getTime();
    }

    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    private long weeklyInterval() {
        return 7 * 24 * 60 * 60 * 1000L;
    }

    /**
     * Removes the credit card reminder notification, its alarm and the expiry listener.
     */
    public void stopCreditCardExpiryNotification(PaymentOption paymentOption) {
        // Removes the shown reminder, its weekly alarm and the expiry listener, using the same id
        // and intents as startCreditCardExpiryNotification.
        cancelNotification(NotificationIdGenerator.idForCreditCardNotify(paymentOption));

        Intent pendingIntent = DataUpdateService.createCreditCardReminderIntent(context, paymentOption);
        cancelPendingNotifications(pendingIntent, NotificationIdGenerator.idForCreditCardNotify(paymentOption));
        removeCreditCardExpiryListener(paymentOption);
    }

    /**
     * Sets an alarm fifteen minutes after the start of the month following the payment option's expiry date.
     */
    private void addCreditCardExpiryListener(PaymentOption paymentOption) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = DataUpdateService.createCreditCardExpiryIntent(context, paymentOption);
        PendingIntent sp = PendingIntent.getService(context, NotificationIdGenerator.idForCreditCardNotify(paymentOption), intent, 0);

        // Keeps the time of day from expiryDate: the 1st of the month after expiry at that time,
        // plus 900,000 ms.
        final long expiryAtTime = getFirstDayOfExpiryMonth(paymentOption.expiryDate) + FIFTEEN_MINUTES_IN_MILLIS;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // RTC does not wake the device; if it is asleep, the alarm is delivered when it next
            // wakes.
            alarm.setExact(AlarmManager.RTC, expiryAtTime, sp);
        } else {
            alarm.set(AlarmManager.RTC, expiryAtTime, sp);
        }
    }

    /**
     * Removes the listener for the expiry month.
     *
     * @param paymentOption the payment option
     */
    public void removeCreditCardExpiryListener(PaymentOption paymentOption) {
        // The request code and intent must match those built in addCreditCardExpiryListener.
        // FLAG_CANCEL_CURRENT cancels the existing match and returns a new PendingIntent, which is
        // then cancelled too.
        final Intent intent = DataUpdateService.createCreditCardExpiryIntent(context, paymentOption);
        PendingIntent sp = PendingIntent.getService(context,
                NotificationIdGenerator.idForCreditCardNotify(paymentOption), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        sp.cancel();
    }

    public void showNotification(int notifyId, Notification notification) {
        // Posting again with an id that is already shown replaces that notification.
        notificationManager.notify(notifyId, notification);
    }

    public void cancelNotification(int notifyId) {
        // Only removes a shown notification; scheduled alarms are not touched.
        notificationManager.cancel(notifyId);
    }
}
