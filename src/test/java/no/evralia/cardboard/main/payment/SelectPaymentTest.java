/*
 * Drives the start-parking flow on a registered account that has two stored cards, and checks that
 * the card tapped on the payment selection screen is the one the parking is billed to. Control
 * goes from the main screen to the start screen, out to the zone picker and back, then out to the
 * selection screen and back, and finally back to the main screen. Each hop uses next to get the
 * screen just started and returnResult to hand a finished screen's result to its caller. The last
 * check reads the first history page, so the chosen payment is confirmed on the backend and not
 * only on screen.
 */
package no.evralia.cardboard.main.payment;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;

import java.util.List;

import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.R;
import no.evralia.cardboard.main.history.comm.HistoryFacade;
import no.evralia.cardboard.main.payment.select.SelectPaymentActivity;

import static no.evralia.cardboard.main.payment.Screens.addCard;
import static no.evralia.cardboard.main.payment.Screens.next;
import static no.evralia.cardboard.main.payment.Screens.returnResult;
import static no.evralia.cardboard.main.payment.Screens.tapText;
import static no.evralia.cardboard.main.payment.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Start parking with several options that can pay: the one picked on the select screen pays. */
public class SelectPaymentTest extends CardboardTestBase {

    @Test
    public void startParkingPaysWithTheOptionPickedAmongSeveral() throws Exception {
        loginRegistered("+4793000001");
        // Two cards are stored before the app starts, so the selection screen has more than one
        // option to list.
        addCard(app, "4111 1111 1111 1111", "12/40");
        addCard(app, "5555 5555 5555 4444", "12/40");
        Activity main = startApp();
        tapText(main.getWindow().getDecorView(), "Start parking");
        Activity start = next(main);
        start.findViewById(R.id.start_parking_zone_picker).performClick();
        Activity zones = next(start);
        // The zone list loads asynchronously, and tapping before the zone's text appears would
        // find nothing.
        waitFor(() -> texts(zones).contains("Aker Brygge"));
        tapText(zones.getWindow().getDecorView(), "Aker Brygge");
        // The zone screen finishes by itself after the tap, and its result can only be handed back
        // once it is finishing.
        waitFor(zones::isFinishing);
        returnResult(zones, start);
        ((EditText) start.findViewById(R.id.vehicle_picker_input)).setText("AB12345");

        // With a zone and a vehicle number set, pressing start leads to the payment selection
        // screen and not straight to a started parking.
        start.findViewById(R.id.start_parking_button).performClick();
        Activity select = next(start);
        assertEquals(SelectPaymentActivity.class, select.getClass());
        assertTrue(texts(select).containsAll(List.of("Choose payment option", "VISA **** 1111", "Mastercard **** 4444")));
        // The selection screen only lets the user pick, so no delete action may be shown.
        assertFalse(texts(select).contains("DELETE"));
        tapText(select.getWindow().getDecorView(), "Mastercard **** 4444");
        waitFor(select::isFinishing);
        returnResult(select, start);

        // The start screen finishes by itself once the selection result arrives, and only then is
        // its own result passed on to the main screen.
        waitFor(start::isFinishing);
        returnResult(start, main);
        assertTrue(texts(main).containsAll(List.of("AB12345", "1001", "STOP")));
        assertEquals("Mastercard **** 4444",
                new HistoryFacade(app).loadFirstPage("europark").get(0).payment.displayType);
    }
}
