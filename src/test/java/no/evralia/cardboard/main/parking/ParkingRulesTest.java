/*
 * Checks edge cases of starting, extending and stopping parkings through the screens, using the
 * helpers from ParkingTestSupport. zoneList returns the main, start-parking and zone-list screens
 * in that order; tests pick a zone on the last one, then go back to the start screen. Results are
 * read from the home screen's active parking card, from dialog texts, and from the backend through
 * ParkingFacade or StopParkingRequest.
 */
package no.evralia.cardboard.main.parking;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.parking.comm.ParkingFacade;
import no.evralia.cardboard.main.parking.comm.StopParkingRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The check, server error codes and parkings without an end time that the parking jobs rest on. */
public class ParkingRulesTest extends ParkingTestSupport {

    @Test
    public void startWithoutZoneMarksTheZoneAndStartsNothing() throws Exception {
        account();
        Activity main = main();
        tap(main, "Start parking");
        Activity start = open(main);
        // Pressing start with no zone only turns the zone hint to the error colour; the screen
        // stays open, and the backend has no active parking.
        start.findViewById(R.id.start_parking_button).performClick();
        settle(() -> true);
        TextView zoneHint = start.findViewById(R.id.parking_zone_picker_zone_hint);
        assertEquals("Select zone", zoneHint.getHint().toString());
        assertEquals(ContextCompat.getColor(app, R.color.colorErrorText), zoneHint.getCurrentHintTextColor());
        assertFalse(start.isFinishing());
        assertTrue(new ParkingFacade(app).fetchActive().isEmpty());
    }

    @Test
    public void parkingWithoutEndTimeStartsAndStops() throws Exception {
        account();
        Activity[] screens = zoneList("1001");
        Activity start = screens[1];
        tap(screens[2], "1001");
        back(screens[2]);
        // Picking the zone leaves the parking open-ended on the start screen.
        assertTrue(find(start, "Until I stop it") != null);
        start.findViewById(R.id.start_parking_button).performClick();
        settle(start::isFinishing);
        back(start);

        View card = screens[0].findViewById(R.id.active_parking_card_cardview);
        // With no end time, the card hides its end time value and its counter starts at zero hours
        // and minutes.
        assertEquals(View.GONE, card.findViewById(R.id.active_parking_card_endtime_value).getVisibility());
        assertTrue(text(card, R.id.parking_count_view_count).startsWith("00:00:"));
        press(screens[0], R.id.active_parking_card_stop_button);
        dialog(true);
        // Stopping is confirmed in the dialog, then the test waits for the charged amount to show
        // on the card.
        settle(() -> find(card, "kr 15") != null);
        assertEquals("Stopped", text(card, R.id.active_parking_card_endtime_title));
    }

    @Test
    public void typedZoneWithOneCardForBothProvidersStartsWithoutTheChooser() throws Exception {
        account();
        Activity[] screens = zoneList("1001");
        Activity start = screens[1];
        EditText filter = screens[2].findViewById(R.id.select_zone_search_filter);
        View list = screens[2].findViewById(R.id.select_zone_recyclerview);
        // A bracket is plain text to the filter, not a pattern: it is offered as a typed zone.
        filter.setText("[");
        // Waiting for the bracket row confirms the filter accepted it before the text is replaced.
        settle(() -> find(list, "[") != null);
        filter.setText("4001");
        settle(() -> find(list, "4001") != null);
        tap(list, "4001");
        back(screens[2]);
        // A typed zone has no provider: the one card of both known providers is its only option, so
        // the start goes to the backend without the chooser, and the backend refuses the zone.
        start.findViewById(R.id.start_parking_button).performClick();
        assertEquals("There is no zone 4001.", dialog(false).get(1));
    }

    @Test
    public void extensionAfterTheLastChanceGivesTheServerMessage() throws Exception {
        account();
        // A 5-minute parking followed by 20 minutes of backend time puts the extension after the
        // parking has ended.
        startFor(5);
        Activity main = home();
        backend.passTime(20);
        extendByAnHour(main);
        String message = dialog(false).get(1);
        assertTrue(message, message.startsWith("It is too late to extend: the parking ended at "));
    }

    @Test
    public void parkingStoppedElsewhereRefusesExtensionAndStopsHere() throws Exception {
        account();
        Parking parking = startFor(60);
        Activity main = home();
        // Stopping through the request directly ends the parking on the backend while the home
        // card still shows it as active.
        new StopParkingRequest(app).stopParking(parking.parkingId);
        extendByAnHour(main);
        assertEquals("The parking has ended.", dialog(true).get(1));

        View card = main.findViewById(R.id.active_parking_card_cardview);
        // The card's own stop still works afterwards and shows the charge.
        press(main, R.id.active_parking_card_stop_button);
        dialog(true);
        settle(() -> find(card, "kr 15") != null);
        assertEquals("Stopped", text(card, R.id.active_parking_card_endtime_title));
    }
}
