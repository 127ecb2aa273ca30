/*
 * Delivers Firebase-style data messages through Host.deliverPush and checks their effects. With
 * the main screen in front, the pushes sent after an extend or a stop change the parking's card
 * and post no notification. With the process cached, an unrecognised type is dropped, and a
 * started parking becomes both a notification and a stored parking. Each backend change is made
 * first with a request class and the push follows; since the push carries only the parking id and
 * texts, the card's new countdown can come only from the backend. homeTexts reads the cards by
 * scrolling the home list one position at a time.
 */
package no.evralia.cardboard.push;

import android.app.Activity;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.R;
import no.evralia.cardboard.StartupActivity;
import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.main.parking.comm.ExtendParkingRequest;
import no.evralia.cardboard.main.parking.comm.ParkingFacade;
import no.evralia.cardboard.main.parking.comm.StopParkingRequest;
import no.evralia.cardboard.main.parking.store.ParkingStore;
import no.evralia.cardboard.push.broadcast.PushEventBroadcaster;
import standin.host.StartApp;

import static no.evralia.cardboard.push.Host.deliverPush;
import static no.evralia.cardboard.push.Host.notifications;
import static no.evralia.cardboard.push.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Data messages as Firebase delivers them to the declared messaging service. */
public class IncomingPushTest extends CardboardTestBase {

    /**
     * The parking is started before startApp, so the home screen's first load already lists it.
     */
    @Test
    public void extendedAndStoppedParkingPushesUpdateTheOpenCard() throws Exception {
        loginRegistered("+4791240101");
        Parking parking = new ParkingFacade(app).startParking(app, "2001", "2001", "AB12345", 60L, null);
        Activity main = startApp();
        waitFor(() -> homeTexts(main).contains("AB12345"));

        // Extended elsewhere (another phone), then pushed: the card counts down from 1:30.
        new ExtendParkingRequest(app, parking.parkingId).extend(30L);
        // After 60 + 30 = 90 minutes, the card counts down from 01:30:00. The regex accepts
        // 01:20:00 through 01:29:59, which leaves the wait ten minutes of slack.
        deliverPush(app, "type", "103", "x-parkingId", parking.parkingId, "body", "AB12345 was extended.");
        waitFor(() -> homeTexts(main).stream().anyMatch(text -> text.matches("01:2\\d:\\d\\d")));

        new StopParkingRequest(app).stopParking(parking.parkingId);
        deliverPush(app, "type", "102", "x-parkingId", parking.parkingId, "body", "AB12345 was stopped.");
        waitFor(() -> homeTexts(main).contains("Stopped"));
        // The stop is confirmed in the local store, not just shown on the card.
        assertTrue(new ParkingStore().findParking(parking.parkingId).isStopConfirmed());
        // The app is in front: its screen tells it, no notification.
        assertEquals(0, notifications(app).size());
    }

    @Test
    public void inTheBackgroundAStartedParkingIsNotifiedAndFetchedAndAnUnknownTypeDropped() throws Exception {
        loginRegistered("+4791240102");
        // Started by SMS or another phone: this app does not know the parking yet.
        Parking parking = new ParkingFacade(app).startParking(app, "2001", "2001", "AB12345", 60L, null);
        // Cached importance is set before any push, so both deliveries below happen with the app
        // in the background.
        Host.setImportance(app, RunningAppProcessInfo.IMPORTANCE_CACHED);
        ParkoGcmListenerService unknown = deliverPush(app, "type", "999", "subj", "No body");
        // Waiting for the service to stop itself means the unknown message has been fully handled
        // before the absence checks run.
        waitFor(() -> shadowOf(unknown).isStoppedBySelf());
        assertEquals(0, notifications(app).size());
        // The loop scans every broadcast the app has sent so far for a push event.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            assertFalse(PushEventBroadcaster.ACTION_PUSH_EVENT.equals(broadcast.getAction()));
        }

        deliverPush(app, "type", "101", "x-parkingId", parking.parkingId, "subj", "Parking started", "body", "AB12345 is parked.");

        // The notification and the fetched parking may arrive in either order, so the wait needs
        // both.
        waitFor(() -> notifications(app).size() == 1 && new ParkingStore().findParking(parking.parkingId) != null);
        Notification notification = notifications(app).get(0);
        // The title comes from the "subj" extra and the text from "body".
        assertEquals("Parking started", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("AB12345 is parked.", text(notification));
        assertEquals(StartupActivity.class.getName(), Host.opens(notification.contentIntent));
    }

    /** The texts of the home screen's cards, each scrolled into view as a user would. */
    private static List<String> homeTexts(Activity main) {
        // A RecyclerView binds holders only for positions laid out on screen, so each card is
        // scrolled to before it is read.
        RecyclerView list = main.findViewById(R.id.home_fragment_recyclerview);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // The list is measured with EXACTLY specs at its current size and then laid out, so
            // the scroll takes effect without a real frame.
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            // Idling the main looper runs the posted layout and binding work before the holder is
            // looked up.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(i);
            // The lookup returns null for a position that still isn't laid out, and that card's
            // texts are skipped.
            if (card != null) {
                texts.addAll(StartApp.visibleTexts(card.itemView));
            }
        }
        return texts;
    }
}
