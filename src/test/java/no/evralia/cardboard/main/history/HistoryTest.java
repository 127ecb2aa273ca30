/*
 * Exercises the history screen opened from the main drawer. Parkings are started and stopped on
 * the backend through ParkingFacade, paid with a card added after login, and the backend's clock
 * is moved with passTime between start and stop. The tests then check the screen's texts, paging,
 * pull-to-refresh, the provider filter, order details and the send-receipt dialog, and confirm
 * what the app sent through the backend's recorded receipt requests. park reads the shared card
 * field, so the card must be added before the first park in each test.
 */
package no.evralia.cardboard.main.history;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;

import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.R;
import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.main.parking.comm.ParkingFacade;
import no.evralia.cardboard.main.payment.PaymentOption;

import static no.evralia.cardboard.main.payment.Screens.dialogTexts;
import static no.evralia.cardboard.main.payment.Screens.next;
import static no.evralia.cardboard.main.payment.Screens.addCard;
import static no.evralia.cardboard.main.payment.Screens.openFromDrawer;
import static no.evralia.cardboard.main.payment.Screens.pressDialogButton;
import static no.evralia.cardboard.main.payment.Screens.tapText;
import static no.evralia.cardboard.main.payment.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's history: the orders the stand-in built from what the app did, details, receipts. */
public class HistoryTest extends CardboardTestBase {

    /**
     * The title the history gives the zone 1001 parking; it is used both to find that order and to
     * check the list's order.
     */
    private static final String AKER_BRYGGE = "Parking in zone 1001 Aker Brygge";

    /**
     * The card parkings are paid with; it is set after login and read by park.
     */
    private PaymentOption card;

    /** Starts a parking in the zone as the start parking screen does, and stops it after the minutes. */
    private void park(String zoneId, long minutes) throws Exception {
        ParkingFacade parkingFacade = new ParkingFacade(app);
        // The zone id fills both zone arguments; because the stop follows passTime, the order
        // covers the given minutes of parking time.
        Parking parking = parkingFacade.startParking(app, zoneId, zoneId, "AB12345", 60L, card);
        backend.passTime(minutes);
        parkingFacade.stopParking(parking);
    }

    private Activity historyWithParkingAtAkerBrygge(String phone) throws Exception {
        loginRegistered(phone);
        card = addCard(app, "4111 1111 1111 1111", "12/40");
        park("1001", 30);
        Activity history = openFromDrawer(startApp(), R.id.nav_history);
        // The history is fetched asynchronously, so this waits until the order is shown.
        waitFor(() -> texts(history).contains(AKER_BRYGGE));
        return history;
    }

    private static EditText addressField(Dialog dialog) {
        ViewGroup root = (ViewGroup) dialog.getWindow().getDecorView();
        // Depth-first search through a stack of views starting at the dialog's root; it returns
        // the first EditText found and throws if there is none.
        ArrayDeque<View> views = new ArrayDeque<>(List.of(root));
        while (!views.isEmpty()) {
            View view = views.pop();
            if (view instanceof EditText) {
                return (EditText) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.push(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        throw new AssertionError("no address field");
    }

    @Test
    public void historyListsParkingsByProviderAndRefreshesOnPull() throws Exception {
        Activity history = historyWithParkingAtAkerBrygge("+4792000001");
        // The 30-minute parking shows with its provider's name and its price.
        assertTrue(texts(history).containsAll(List.of("Europark", "kr 25,32")));

        // These two parkings are made after the screen has loaded, so only a refresh can show
        // them.
        park("1002", 15);
        park("3001", 45);
        SwipeRefreshLayout swipe = history.findViewById(R.id.history_swipe_refresh);
        // SwipeRefreshLayout offers no public way to fire its listener, so the private field is
        // read by reflection and onRefresh is called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> texts(history).contains("Parking in zone 1002 Oslo S"));
        List<String> shown = texts(history);
        // The newer parking is listed above the older one.
        assertTrue(shown.indexOf("Parking in zone 1002 Oslo S") < shown.indexOf(AKER_BRYGGE));
        // Zone 3001 is not listed under the first provider.
        assertFalse(shown.contains("Parking in zone 3001 Majorstuen"));

        ((Spinner) history.findViewById(R.id.providers_spinner)).setSelection(1);
        // Selecting the second provider reloads the list for it, which brings in zone 3001 and
        // drops zone 1001.
        waitFor(() -> texts(history).contains("Parking in zone 3001 Majorstuen"));
        assertTrue(texts(history).contains("Bypark Oslo"));
        assertFalse(texts(history).contains(AKER_BRYGGE));
    }

    @Test
    public void moreOrdersLoadWhenScrolledToTheEnd() throws Exception {
        loginRegistered("+4792000002");
        card = addCard(app, "4111 1111 1111 1111", "12/40");
        // Twelve orders are more than the first page of ten holds.
        for (int i = 0; i < 12; i++) {
            park("1001", 10);
        }
        Activity history = openFromDrawer(startApp(), R.id.nav_history);
        RecyclerView list = history.findViewById(R.id.history_recyclerview);
        // A page of 10 orders and the loading row.
        waitFor(() -> list.getAdapter().getItemCount() == 11);

        // Scrolling to the loading row at position 10 fetches the next page; the count becomes 12
        // because the last two orders replace the loading row.
        list.scrollToPosition(10);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        assertFalse(texts(history).contains("Loading…"));
    }

    @Test
    public void historyThatCannotBeFetchedSaysSoOnce() throws Exception {
        loginRegistered("+4792000005");
        Activity main = startApp();
        // The backend is stopped only after the main screen is up, so only the history fetch
        // fails.
        backend.stop();
        // Counting the dialogs already shown keeps earlier ones out of the assertion.
        int dialogs = ShadowDialog.getShownDialogs().size();
        openFromDrawer(main, R.id.nav_history);
        waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        // No further page is asked for after the failed one.
        for (int i = 0; i < 10; i++) {
            // Real sleeps give background work time to finish, and idle runs whatever it posted; a
            // second failed fetch would show a second dialog.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void detailsShowTheOrderAndSendItsReceiptToACheckedAddress() throws Exception {
        Activity history = historyWithParkingAtAkerBrygge("+4792000003");
        tapText(history.getWindow().getDecorView(), AKER_BRYGGE);
        Activity details = next(history);
        assertTrue(texts(details).containsAll(List.of("Parking", "AB12345 - " + AKER_BRYGGE, "kr 25,32", "kr 5,06",
                "VISA **** 1111", "Europark", "Org. no. 912345678")));

        shadowOf(details).clickMenuItem(R.id.send_receipt_menu_item);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText address = addressField(dialog);
        // The send button stays disabled until the address passes the app's check; an address with
        // no dot after the @ fails it.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        address.setText("kari@example");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        address.setText("kari@example.org");
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        waitFor(() -> "Receipt sent to kari@example.org".equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, String>> receipts = backend.receiptRequests();
        // Exactly one receipt request reached the backend, carrying the typed address and the item
        // id of a parking order.
        assertEquals(1, receipts.size());
        assertEquals("kari@example.org", receipts.get(0).get("emailReceiver"));
        assertTrue(receipts.get(0).get("itemId").startsWith("parking-"));
    }

    @Test
    public void receiptToAnAddressTheServerRefusesShowsItsMessage() throws Exception {
        Activity history = historyWithParkingAtAkerBrygge("+4792000004");
        tapText(history.getWindow().getDecorView(), AKER_BRYGGE);
        Activity details = next(history);
        shadowOf(details).clickMenuItem(R.id.send_receipt_menu_item);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The app's check lets an address at an IP literal through; the stand-in refuses it.
        addressField(dialog).setText("kari@[10.0.0.1]");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        // The error dialog takes the place of the address dialog, so the test waits for a
        // different latest dialog that carries the server's message.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog
                && dialogTexts().contains("Not an e-mail address: kari@[10.0.0.1]"));
        // A refused address leaves no recorded receipt request.
        assertTrue(backend.receiptRequests().isEmpty());
    }
}
