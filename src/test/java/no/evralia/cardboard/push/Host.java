package no.evralia.cardboard.push;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;

import no.evralia.cardboard.service.DataUpdateJobScheduler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the host does and shows in the push, notification and refresh tests. */
public final class Host {

    private Host() {
    }

    /** Starts the declared messaging service with a data message, as Firebase delivers one. */
    public static ParkoGcmListenerService deliverPush(Context app, String... keysAndValues) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(ParkoGcmListenerService.class.getName(), app.getPackageManager().resolveService(message, 0).serviceInfo.name);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        return Robolectric.buildService(ParkoGcmListenerService.class, message).create().startCommand(0, 1).get();
    }

    /** Runs the job in its job service, as JobScheduler does when the job is due. */
    public static void runJob(JobInfo job) {
        assertEquals(DataUpdateJobScheduler.class.getName(), job.getService().getClassName());
        Robolectric.setupService(DataUpdateJobScheduler.class).onStartJob(new JobParameters(null, null, job.getId(),
                job.getExtras(), null, null, 0, false, false, false, null, null, null));
    }

    /** The app's process importance: IMPORTANCE_CACHED once the user has left the app. */
    public static void setImportance(Context app, int importance) {
        RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = importance;
        shadowOf(app.getSystemService(android.app.ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    public static List<Notification> notifications(Context app) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** The screen a tap on a notification (or its action) opens. */
    public static String opens(PendingIntent intent) {
        return shadowOf(intent).getSavedIntent().getComponent().getClassName();
    }

    public static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
