/*
 * Rebuilds parking and payment-card notifications after the device boots, but only below API 26.
 * It loads active parkings from the parking facade and payment options from the payment option
 * store into two lists. For each parking it starts the status notification service and sets two
 * alarms, a reminder ahead of the end time and a parking-ended alarm at the end time. It then asks
 * the notification manager to start an expiry notification for each payment option. onReceive sets
 * the context, facade and manager fields before any helper runs, and the helpers rely on that
 * order.
 */
package no.evralia.cardboard.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.main.parking.comm.ParkingFacade;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.payment.store.PaymentOptionStore;
import no.evralia.cardboard.notify.NotificationIdGenerator;
import no.evralia.cardboard.notify.ParkoNotificationManager;

public class BootReceiver extends BroadcastReceiver {
    public static final String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";

    /**
     * Starts empty and is replaced only by a non-empty fetch, so the loops below never see null.
     */
    private List<Parking> activeParkings = new ArrayList<>();
    private List<PaymentOption> paymentOptions = new ArrayList<>();
    ParkingFacade parkingFacade;
    private Context context;

    @Override
    public void onReceive(final Context context, Intent intent) {
        this.context = context;

        parkingFacade = new ParkingFacade(context);
        manager = new ParkoNotificationManager(context);
        String action = intent.getAction();

        // From API 26 (O) on, the broadcast is ignored and nothing is loaded or scheduled.
        if (BOOT_COMPLETED.equals(action) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                // Both loads share one try: if the parking fetch throws, the payment options are
                // not loaded either, and startNotificationService then runs with whatever lists
                // are already set, empty on a fresh receiver.
                loadActiveParkingsFromStore();
                loadPaymentOptionsFromStore();
            } catch (RequestExecutorException e) {
                e.printStackTrace();
            }

            startNotificationService();

        }
    }

    private void loadActiveParkingsFromStore() throws RequestExecutorException {
        int activeParkingsSize = parkingFacade.fetchActive().size();
        if (activeParkingsSize > 0) {
            activeParkings = parkingFacade.fetchActive();
        }
    }

    private void loadPaymentOptionsFromStore() {
        PaymentOptionStore optionsStore = new PaymentOptionStore(context);
        int paymentOptionsSize = optionsStore.getPaymentOptions().size();
        if (paymentOptionsSize > 0) {
            paymentOptions = optionsStore.getPaymentOptions();
        }
    }

    private void startNotificationService() {
        Intent dataUpdateIntent = new Intent(context, DataUpdateService.class);
        if (activeParkings.size() > 0) {
            for (Parking parking : activeParkings) {
                startStatusNotification(dataUpdateIntent, parking);
                startParkingReminderService(dataUpdateIntent, parking);
                beginParkingEndedNotification(dataUpdateIntent, parking);
            }
        }
        if (paymentOptions.size() > 0) {
            for (PaymentOption option : paymentOptions) {
                startCreditCardReminderNotification(option);
            }
        }
    }

    private void startCreditCardReminderNotification(PaymentOption option) {
        manager.startCreditCardExpiryNotification(option);
    }

    private void startStatusNotification(Intent dataUpdateIntent, Parking parking) {
        Intent statusIntent = DataUpdateService.createStatusNotificationIntent(context, parking);
        context.startService(statusIntent);
    }

    private void startParkingReminderService(Intent dataUpdateIntent, Parking parking) {
        if (parking != null) {
            Intent reminderIntent = DataUpdateService.createReminderIntent(context, parking);
            int requestCode = NotificationIdGenerator.idForParkingReminderNotify(parking);
            // The reminder fires PARKING_EXPIRES_IN minutes before the end: with a lead of 10
            // minutes, an end at 3,600,000 ms gives an alarm at 3,000,000 ms.
            long notificationCenterTimeMs = notificationTime(parking.endDate.getTime());
            createAlarmManager(reminderIntent, notificationCenterTimeMs, requestCode);
        }
    }

    private void beginParkingEndedNotification(Intent dataUpdateIntent, Parking parking) {
        if (parking != null) {
            Intent parkingStoppedIntent = DataUpdateService.createParkingStoppedIntent(context, parking);
            int requestCode = NotificationIdGenerator.idForParkingEndedNotify(parking);
            createAlarmManager(parkingStoppedIntent, parking.endDate.getTime(), requestCode);
        }
    }

    /**
     * The request code comes from NotificationIdGenerator, so a parking's reminder and ended
     * alarms get separate PendingIntents and do not replace each other, while a new alarm with a
     * matching PendingIntent replaces the old one.
     */
    private void createAlarmManager(Intent parkingStoppedIntent, long alarmTime, int requestCode) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, requestCode, parkingStoppedIntent, 0);

        // From KitKat on, set() may be delayed by the system, so setExact is used there to fire on
        // time; RTC_WAKEUP takes wall-clock milliseconds and wakes the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        }
    }

    private long notificationTime(long endTime) {
        return endTime - TimeUnit.MINUTES.toMillis(ParkoNotificationManager.PARKING_EXPIRES_IN);
    }

    /**
     * Assigned in onReceive; it handles the credit card expiry notifications.
     */
    ParkoNotificationManager manager;
}
