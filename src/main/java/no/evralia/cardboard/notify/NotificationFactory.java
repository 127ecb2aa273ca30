/*
 * Builds the app's notifications for push messages, the ongoing parking status, parking ended,
 * parking reminders and credit-card expiry. Each builder is bound to one channel id from
 * NotificationChannelCreator and uses the same small icon, launcher large icon and brand colour.
 * Tap targets are PendingIntents made by the private helpers, except for push notifications, where
 * the caller supplies one. Nothing is posted here; each method only returns the built
 * Notification.
 */
package no.evralia.cardboard.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import no.evralia.cardboard.R;
import no.evralia.cardboard.StartupActivity;
import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.main.payment.overview.PaymentOverviewActivity;
import no.evralia.cardboard.push.message.PushMessageType;
import no.evralia.cardboard.utils.date.DateFormatter;

public class NotificationFactory {
    /**
     * This method is package-private. Auto-cancel removes the notification once it is tapped, and
     * the content is repeated as big text so long messages are not cut to one line.
     */
    static Notification buildPushNotification(Context context, String ticker, String title, String content, PendingIntent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelCreator.PUSH_CHANNEL_ID);

        // DEFAULT_ALL requests default sound, vibration and lights, which matters before Android
        // 8.0. On newer versions the channel's settings take over.
        builder.setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(intent)
                .setSmallIcon(R.drawable.ic_notify_parking)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setColor(ContextCompat.getColor(context, R.color.brandColor))
                .setChannelId(NotificationChannelCreator.PUSH_CHANNEL_ID);

        return builder.build();
    }

    /**
     * Builds the notification for an active parking. It is ongoing and not auto-cancelled, so the
     * user cannot swipe it away, and it stays until it is cancelled or replaced through its id.
     */
    public static Notification buildStatusNotification(Context context, String title, String notifyText, long expireDateInMillis, String bigStyleText) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelCreator.PARKING_STARTED_CHANNEL_ID);
        // The time is formatted once so the collapsed text and the big text show the same value.
        // It is appended to notifyText with no separator, so notifyText must end where the time
        // should follow.
        String newExpiryTime = DateFormatter.getFormattedDateTime(expireDateInMillis);

        builder.setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(title)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentText(notifyText + newExpiryTime)
                .setContentIntent(createStartupIntent(context, null))
                .setSmallIcon(R.drawable.ic_notify_parking)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setStyle(createBigTextStyleForParking(title, notifyText, newExpiryTime, bigStyleText))
                .setColor(ContextCompat.getColor(context, R.color.brandColor))
                .setChannelId(NotificationChannelCreator.PARKING_STARTED_CHANNEL_ID);

        return builder.build();
    }

    /**
     * Uses the same layout as the status notification but without setOngoing, so the user can
     * dismiss it. Auto-cancel is still off, so tapping it leaves it in place.
     */
    public static Notification buildParkingEndedNotification(Context context, String title, String notifyText, long expireDateInMillis, String bigStyleText) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelCreator.PARKING_ENDED_CHANNEL_ID);
        String newExpiryTime = DateFormatter.getFormattedDateTime(expireDateInMillis);

        builder.setDefaults(Notification.DEFAULT_ALL)
                .setContentTitle(title)
                .setAutoCancel(false)
                .setContentText(notifyText + newExpiryTime)
                .setContentIntent(createStartupIntent(context, null))
                .setSmallIcon(R.drawable.ic_notify_parking)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setStyle(createBigTextStyleForParking(title, notifyText, newExpiryTime, bigStyleText))
                .setColor(ContextCompat.getColor(context, R.color.brandColor))
                .setChannelId(NotificationChannelCreator.PARKING_ENDED_CHANNEL_ID);

        return builder.build();
    }

    /**
     * There is no content intent. The action button is the entry point and opens StartupActivity.
     */
    public static Notification buildReminderNotification(Context context, String title, Parking parking) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelCreator.PARKING_REMINDER_CHANNEL_ID);
        // The resource needs two placeholders, filled in order with the registration number and
        // PARKING_EXPIRES_IN as text. For example, the pattern "%s: %s" with AB12345 and 15 gives
        // "AB12345: 15".
        String freeText = context.getString(R.string.notification_parking_expires_in);

        builder.setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(false)
                .setContentTitle(title)
                .setContentText(String.format(freeText, parking.regNumber, String.valueOf(ParkoNotificationManager.PARKING_EXPIRES_IN)))
                .setSmallIcon(R.drawable.ic_notify_parking)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setColor(ContextCompat.getColor(context, R.color.brandColor))
                .addAction(0, context.getString(R.string.card_extend_cap), createStartupIntent(context, null))
                .setChannelId(NotificationChannelCreator.PARKING_REMINDER_CHANNEL_ID);

        return builder.build();
    }

    /**
     * Unlike the other builders, this one sets no defaults, so before Android 8.0 it has no
     * default sound or vibration.
     */
    public static Notification buildCreditCardReminderNotification(Context context, String title, String notifyText) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelCreator.CREDIT_CARD_EXPIRY_CHANNEL_ID);

        builder.setContentTitle(title)
                .setAutoCancel(false)
                .setContentText(notifyText)
                .setContentIntent(createPaymentIntent(context))
                .setSmallIcon(R.drawable.ic_notify_parking)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setStyle(createBigTextStyleForCreditCard(title, notifyText))
                .setColor(ContextCompat.getColor(context, R.color.brandColor))
                .setChannelId(NotificationChannelCreator.CREDIT_CARD_EXPIRY_CHANNEL_ID);

        return builder.build();
    }

    /**
     * Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this same
     * intent, so each call issues a fresh one.
     */
    private static PendingIntent createPaymentIntent(Context context) {
        Intent paymentIntent =  new Intent(context, PaymentOverviewActivity.class);
        paymentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return PendingIntent.getActivity(context, 0, paymentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Every caller in this class passes null, so these intents always open StartupActivity.
     * FLAG_UPDATE_CURRENT with request code 0 makes them share one PendingIntent, updated in place
     * rather than replaced.
     */
    private static PendingIntent createStartupIntent(Context context, PushMessageType type) {
        Intent startupIntent = getIntendedDestinationForPushType(context, type);
        return PendingIntent.getActivity(context, 0, startupIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Only PAYMENT_FAILING and PAYMENT_FAILED lead to the payment overview, with NEW_TASK and
     * CLEAR_TOP set. Null and every other type fall back to StartupActivity with no flags.
     */
    private static Intent getIntendedDestinationForPushType(Context context, PushMessageType type) {
        Intent intent;
        if (type != null && (type.equals(PushMessageType.PAYMENT_FAILING) || type.equals(PushMessageType.PAYMENT_FAILED))) {
            intent = new Intent(context, PaymentOverviewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent(context, StartupActivity.class);
        }
        return intent;
    }

    private static NotificationCompat.BigTextStyle createBigTextStyleForCreditCard(String title, String notifyText) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(notifyText);
        return bigTextStyle;
    }

    /**
     * The expanded text repeats the collapsed text, and bigStyleText becomes the summary line
     * shown under it.
     */
    private static NotificationCompat.BigTextStyle createBigTextStyleForParking(String title, String notifyText, String expireDate, String bigStyleText) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(notifyText + expireDate);
        bigTextStyle.setSummaryText(bigStyleText);
        return bigTextStyle;
    }
}
