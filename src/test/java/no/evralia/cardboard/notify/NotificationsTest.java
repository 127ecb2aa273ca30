/*
 * Checks the parking and card notifications that the app schedules as JobScheduler jobs. Each test
 * looks up a pending job in Robolectric's JobScheduler, runs it through Host.runJob as if it were
 * due, and then reads what the shadow NotificationManager shows. Jobs and notifications are found
 * by the ids NotificationIdGenerator derives from a parking or a payment option, so the app and
 * the test must derive the same ids. Before the later jobs run, some steps set the process
 * importance through Host to stand for the user having left the app.
 */
package no.evralia.cardboard.notify;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.StartupActivity;
import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.main.parking.comm.ParkingFacade;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.payment.comm.PaymentOptionsFacade;
import no.evralia.cardboard.main.payment.overview.PaymentOverviewActivity;
import no.evralia.cardboard.push.Host;
import no.evralia.cardboard.service.DataUpdateJobScheduler;
import no.evralia.cardboard.service.DataUpdateService;
import no.evralia.cardboard.utils.date.DateFormatter;

import static no.evralia.cardboard.push.Host.opens;
import static no.evralia.cardboard.push.Host.runJob;
import static no.evralia.cardboard.push.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scheduled notifications, each job run as JobScheduler runs it when due; read from the host. */
public class NotificationsTest extends CardboardTestBase {

    /**
     * A 60-minute parking gets a started job, a reminder job and an ended job, and they are run in
     * that order.
     */
    @Test
    public void parkingStartedReminderAndEnded() throws Exception {
        loginRegistered("+4791240201");
        // What the start parking screen does once the backend has started the parking.
        ParkingFacade facade = new ParkingFacade(app);
        Parking parking = facade.startParking(app, "2001", "2001", "AB12345", 60L, null);
        facade.addOrUpdate(parking);
        facade.launchStartParkingNotifications(parking, 60L);
        int reminderId = NotificationIdGenerator.idForParkingReminderNotify(parking);
        int endedId = NotificationIdGenerator.idForParkingEndedNotify(parking);
        // The reminder is due 5 minutes before the end: 60 - 5 = 55 minutes, which is 3,300,000
        // ms. The 5000 ms tolerance covers the time spent between scheduling and this check.
        assertEquals(TimeUnit.MINUTES.toMillis(55), job(reminderId).getMinLatencyMillis(), 5000);
        assertEquals(TimeUnit.MINUTES.toMillis(60), job(endedId).getMinLatencyMillis(), 5000);
        // Persisted, the jobs outlive a reboot; BootReceiver reschedules only below Android O.
        assertTrue(job(endedId).isPersisted());

        // The started job has no id kept in a local, so its id is derived again here from the same
        // parking.
        runJob(job(NotificationIdGenerator.idForParkingStartedNotify(parking)));
        Notification shown = shown(NotificationIdGenerator.idForParkingStartedNotify(parking));
        assertTrue(text(shown), text(shown).startsWith("Ends "));
        assertEquals(StartupActivity.class.getName(), opens(shown.contentIntent));

        runJob(job(reminderId));
        shown = shown(reminderId);
        assertEquals("Parking for AB12345 expires in 5 minutes", text(shown));
        // The reminder's tap target is its first action, not its contentIntent.
        assertEquals(StartupActivity.class.getName(), opens(shown.actions[0].actionIntent));

        // The hour passes; the app learns the end, as its refresh does, and the user leaves the app.
        backend.passTime(61);
        // passTime(61) puts the backend clock one minute past the end, and fetchActive stores that
        // end before the ended job runs.
        facade.fetchActive();
        Host.setImportance(app, RunningAppProcessInfo.IMPORTANCE_CACHED);
        runJob(job(endedId));
        assertTrue(text(shown(endedId)).startsWith("Parking expired "));
        // Only one notification remains, so the started and reminder notifications shown above are
        // gone once the ended one is posted.
        assertEquals(1, Host.notifications(app).size());
    }

    /**
     * A parking with a null duration has no end, so only its started job is scheduled.
     */
    @Test
    public void continuousParkingHasNoExpiryToNotify() throws Exception {
        loginRegistered("+4791240202");
        ParkingFacade facade = new ParkingFacade(app);
        Parking parking = facade.startParking(app, "2001", "2001", "CD23456", null, null);
        facade.addOrUpdate(parking);
        facade.launchStartParkingNotifications(parking, null);

        assertEquals(1, jobScheduler().getAllPendingJobs().size());
        runJob(job(NotificationIdGenerator.idForParkingStartedNotify(parking)));
        // An ended job or service call that names it, once the user has left the app, finds no end.
        Host.setImportance(app, RunningAppProcessInfo.IMPORTANCE_CACHED);
        // JobInfo.Builder refuses to build a job with no constraints, so a 1 ms minimum latency is
        // set. The hand-built job carries the parking-stopped extras under id 1.
        runJob(new JobInfo.Builder(1, new ComponentName(app, DataUpdateJobScheduler.class)).setMinimumLatency(1)
                .setExtras(DataUpdateJobScheduler.createParkingStoppedIntent(parking)).build());
        // The same stop is also sent through the service path with startCommand(0, 1), meaning no
        // flags and start id 1.
        Robolectric.buildService(DataUpdateService.class, DataUpdateService.createParkingStoppedIntent(app, parking))
                .create().startCommand(0, 1);
        // Zero here also means the started notification from the job run above has been removed.
        assertEquals(0, Host.notifications(app).size());
    }

    @Test
    public void creditCardExpiryNotificationsOpenPayment() throws Exception {
        loginRegistered("+4791240203");
        // Calendar.add rolls the year over, so a run in December formats as 01 of the next year in
        // MM/yy.
        Calendar nextMonth = Calendar.getInstance();
        nextMonth.add(Calendar.MONTH, 1);
        PaymentOptionsFacade payment = new PaymentOptionsFacade(app);
        // The last path segment of the redirect page becomes the transactionId, which ties the
        // return URI to this add operation.
        String page = payment.fetchAddPaymentRedirectUrl("card");
        PaymentOption card = payment.finalizeAddPaymentOperation(Uri.parse("parko://payment/return?status=ok"
                + "&cardNumber=4111111111111111&transactionId=" + Uri.parse(page).getLastPathSegment()
                + "&expiry=" + new SimpleDateFormat("MM/yy").format(nextMonth.getTime())), "card");
        // The home screen reads the payment options and schedules their reminder and expired jobs.
        startApp();
        // The home screen schedules the two card jobs asynchronously, so the test waits until
        // exactly two are pending.
        waitFor(() -> jobScheduler().getAllPendingJobs().size() == 2);

        int reminderId = NotificationIdGenerator.idForCreditCardNotify(card);
        runJob(job(reminderId));
        assertEquals("Your card " + card.sourceName + " expires on " + DateFormatter.getFormattedDate(card.expiryDate.getTime()),
                text(shown(reminderId)));
        assertEquals(PaymentOverviewActivity.class.getName(), opens(shown(reminderId).contentIntent));

        int expiredId = NotificationIdGenerator.idForCreditCardExpired(card);
        runJob(job(expiredId));
        assertEquals("Your card " + card.sourceName + " has expired", text(shown(expiredId)));
        assertEquals(PaymentOverviewActivity.class.getName(), opens(shown(expiredId).contentIntent));
        // runJob only calls onStartJob and never touches the scheduler, yet no job is pending
        // after both runs.
        assertTrue(jobScheduler().getAllPendingJobs().isEmpty());
    }

    private JobScheduler jobScheduler() {
        return app.getSystemService(JobScheduler.class);
    }

    /**
     * Robolectric's getPendingJob returns null for an unknown id. The assertion reports that id
     * instead of letting a later call fail on null.
     */
    private JobInfo job(int id) {
        JobInfo job = jobScheduler().getPendingJob(id);
        assertTrue("no job " + id, job != null);
        return job;
    }

    private Notification shown(int id) {
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        assertTrue("no notification " + id, notification != null);
        return notification;
    }
}
