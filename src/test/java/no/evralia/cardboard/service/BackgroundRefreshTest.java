/*
 * Starts DataUpdateService with the very intent the main screen sent, then moves the paused main
 * looper's clock forward and counts the refresh broadcasts that result. While the process is
 * cached, nothing is fetched or broadcast. Once it is in the foreground, parkings and permits are
 * each refreshed once, and products only after a further five minutes. sent counts every matching
 * broadcast the app has sent since the test began.
 */
package no.evralia.cardboard.service;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.main.parking.comm.ParkingFacade;
import no.evralia.cardboard.main.parking.store.ParkingStore;
import no.evralia.cardboard.push.Host;

import static no.evralia.cardboard.service.DataUpdateService.ACTION_ACTIVE_PARKING_UPDATED;
import static no.evralia.cardboard.service.DataUpdateService.ACTION_PERMITS_UPDATED;
import static no.evralia.cardboard.service.DataUpdateService.ACTION_PRODUCTS_UPDATED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** DataUpdateService, started by the main screen, refreshes parkings, permits and products as their timers allow. */
public class BackgroundRefreshTest extends CardboardTestBase {

    @Test
    public void refreshesOnlyWhileTheAppIsInFrontAndAsTheTimersAllow() throws Exception {
        loginRegistered("+4791240301");
        startApp();
        // getNextStartedService takes the start intent recorded from the main screen, and the same
        // intent builds the service below.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DataUpdateService.class.getName(), start.getComponent().getClassName());
        assertEquals(DataUpdateService.ACTION_START_SELF_FOREGROUND, start.getAction());
        // Started elsewhere after the main screen has loaded.
        new ParkingFacade(app).startParking(app, "2001", "2001", "AB12345", 60L, null);

        Host.setImportance(app, RunningAppProcessInfo.IMPORTANCE_CACHED);
        Robolectric.buildService(DataUpdateService.class, start).create().startCommand(0, 1);
        // idleFor runs every task due within the next 10 seconds of looper time. The sleep lets
        // background threads post their results, and the following idle delivers them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, sent(ACTION_ACTIVE_PARKING_UPDATED) + sent(ACTION_PERMITS_UPDATED));
        // The empty store shows that the parking started elsewhere was never fetched while the app
        // was cached.
        assertTrue(new ParkingStore().getSortedParkings().isEmpty());

        Host.setImportance(app, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> sent(ACTION_ACTIVE_PARKING_UPDATED) == 1 && sent(ACTION_PERMITS_UPDATED) == 1);
        assertEquals("AB12345", new ParkingStore().getSortedParkings().get(0).regNumber);
        // Products wait one refresh period after the start; parkings and permits wait for their timers.
        assertEquals(0, sent(ACTION_PRODUCTS_UPDATED));
        // Five minutes of looper time brings the first products refresh, while parkings and
        // permits stay at one broadcast each.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor(() -> sent(ACTION_PRODUCTS_UPDATED) == 1);
        assertEquals(1, sent(ACTION_ACTIVE_PARKING_UPDATED));
        assertEquals(1, sent(ACTION_PERMITS_UPDATED));
    }

    private int sent(String action) {
        int count = 0;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            count += action.equals(broadcast.getAction()) ? 1 : 0;
        }
        return count;
    }
}
