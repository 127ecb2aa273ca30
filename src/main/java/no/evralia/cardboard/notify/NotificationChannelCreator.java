/*
 * Registers the app's five notification channels with the system, so notifications built against
 * these ids can be shown on Android 8.0 and later. create builds each channel in its own private
 * helper and hands it to the NotificationManager, and NotificationFactory reads the same id
 * constants when it picks a channel for each builder. All five channels use high importance. Four
 * of them turn on lights in the brand colour and vibration, while the parking-started channel
 * keeps the platform defaults.
 */
package no.evralia.cardboard.notify;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import no.evralia.cardboard.R;

/**
 * NotificationChannel and createNotificationChannel exist only from API 26, so callers must check
 * the SDK level before using this class.
 */
@TargetApi(android.os.Build.VERSION_CODES.O)
class NotificationChannelCreator {
    /**
     * The system stores the user's channel settings under these ids, so a changed id counts as a
     * new channel with fresh settings.
     */
    static final String PUSH_CHANNEL_ID = "no.evralia.parko.europarkNotificationChannelCreator.PUSH_CHANNEL_ID";
    static final String PARKING_STARTED_CHANNEL_ID = "no.evralia.parko.europarkNotificationChannelCreator.PARKING_STARTED_CHANNEL_ID";
    static final String PARKING_REMINDER_CHANNEL_ID = "no.evralia.parko.europarkNotificationChannelCreator.PARKING_REMINDER_CHANNEL_ID";
    static final String PARKING_ENDED_CHANNEL_ID = "no.evralia.parko.europarkNotificationChannelCreator.PARKING_ENDED_CHANNEL_ID";
    static final String CREDIT_CARD_EXPIRY_CHANNEL_ID = "no.evralia.parko.europarkNotificationChannelCreator.CREDIT_CARD_EXPIRY_CHANNEL_ID";

    /**
     * Calling this again causes no error. For an id that already exists, the system keeps the
     * user's settings and only refreshes the name, so the importance, light and vibration values
     * below take effect only when a channel is first created.
     */
    public static void create(Context context, NotificationManager notificationManager) {
        notificationManager.createNotificationChannel(createPushChannel(context));
        notificationManager.createNotificationChannel(createParkingStartedChannel(context));
        notificationManager.createNotificationChannel(createParkingReminderChannel(context));
        notificationManager.createNotificationChannel(createParkingEndedChannel(context));
        notificationManager.createNotificationChannel(createCreditCardExpiryChannel(context));
    }

    private static NotificationChannel createPushChannel(Context context) {
        NotificationChannel pushChannel = new NotificationChannel(PUSH_CHANNEL_ID, context.getString(R.string.notification_channel_push), NotificationManager.IMPORTANCE_HIGH);
        // Lights must be enabled for the light colour set on the next line to have any effect.
        pushChannel.enableLights(true);
        pushChannel.setLightColor(context.getColor(R.color.brandColor));
        pushChannel.enableVibration(true);
        return pushChannel;
    }

    /**
     * Unlike the other channels, no lights or vibration are configured here, so the system
     * defaults for a high-importance channel apply.
     */
    private static NotificationChannel createParkingStartedChannel(Context context) {
        return new NotificationChannel(PARKING_STARTED_CHANNEL_ID, context.getString(R.string.notification_channel_parking_started), NotificationManager.IMPORTANCE_HIGH);
    }

    private static NotificationChannel createParkingReminderChannel(Context context) {
        NotificationChannel parkingReminderChannel = new NotificationChannel(PARKING_REMINDER_CHANNEL_ID, context.getString(R.string.notification_channel_parking_reminder), NotificationManager.IMPORTANCE_HIGH);
        parkingReminderChannel.enableLights(true);
        parkingReminderChannel.setLightColor(context.getColor(R.color.brandColor));
        parkingReminderChannel.enableVibration(true);
        return parkingReminderChannel;
    }

    private static NotificationChannel createParkingEndedChannel(Context context) {
        NotificationChannel parkingEndedChannel = new NotificationChannel(PARKING_ENDED_CHANNEL_ID, context.getString(R.string.notification_channel_parking_ended), NotificationManager.IMPORTANCE_HIGH);
        parkingEndedChannel.enableLights(true);
        parkingEndedChannel.setLightColor(context.getColor(R.color.brandColor));
        parkingEndedChannel.enableVibration(true);
        return parkingEndedChannel;
    }

    private static NotificationChannel createCreditCardExpiryChannel(Context context) {
        NotificationChannel creditCardExpiryChannel = new NotificationChannel(CREDIT_CARD_EXPIRY_CHANNEL_ID, context.getString(R.string.notification_channel_credit_card_expires), NotificationManager.IMPORTANCE_HIGH);
        creditCardExpiryChannel.enableLights(true);
        creditCardExpiryChannel.setLightColor(context.getColor(R.color.brandColor));
        creditCardExpiryChannel.enableVibration(true);
        return creditCardExpiryChannel;
    }
}
