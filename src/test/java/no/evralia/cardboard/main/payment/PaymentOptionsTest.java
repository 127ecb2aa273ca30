/*
 * Drives the payment-option screens: listing, deleting, adding a card through the provider's page
 * in a web view, cancelling, and refusing to delete a card in use. Cards are either seeded
 * directly through Screens.addCard or added by submitting the provider's form. Screen changes go
 * through Screens.next and returnResult, which move the activity lifecycle forward by hand.
 * waitFor polls until the screen texts or stores match. Each test logs in with its own number
 * before the app starts.
 */
package no.evralia.cardboard.main.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import org.junit.Test;

import java.util.Calendar;

import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.R;
import no.evralia.cardboard.main.parking.comm.ParkingFacade;
import no.evralia.cardboard.main.payment.add.AddPaymentOptionActivity;
import no.evralia.cardboard.main.payment.comm.PaymentOptionsFacade;
import no.evralia.cardboard.main.payment.list.PaymentListAdapter;
import no.evralia.cardboard.main.payment.store.PaymentOptionStore;

import static no.evralia.cardboard.main.payment.Screens.addCard;
import static no.evralia.cardboard.main.payment.Screens.dialogTexts;
import static no.evralia.cardboard.main.payment.Screens.followProviderLink;
import static no.evralia.cardboard.main.payment.Screens.next;
import static no.evralia.cardboard.main.payment.Screens.openFromDrawer;
import static no.evralia.cardboard.main.payment.Screens.pressDialogButton;
import static no.evralia.cardboard.main.payment.Screens.returnResult;
import static no.evralia.cardboard.main.payment.Screens.submitProviderPage;
import static no.evralia.cardboard.main.payment.Screens.tapText;
import static no.evralia.cardboard.main.payment.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's payment screen and the home screen's add-card card, against the backend stand-in. */
public class PaymentOptionsTest extends CardboardTestBase {

    /**
     * The list shows this row only when there are no cards, so its presence or absence is used to
     * tell whether the list is empty.
     */
    private static final String ADD = "Add payment option";
    /** A card that expires in two years' time, month 03. */
    private static final String YEAR = String.format("%02d", (Calendar.getInstance().get(Calendar.YEAR) + 2) % 100);

    /**
     * Lists a seeded card with its expiry, deletes it after confirmation, and checks that the
     * backend list is empty too.
     */
    @Test
    public void paymentScreenListsOptionsWithExpiryAndDeletesOne() throws Exception {
        loginRegistered("+4791000002");
        PaymentOption card = addCard(app, "5555 5555 5555 4444", "03/" + YEAR);
        Activity overview = openFromDrawer(startApp(), R.id.nav_payment);
        waitFor(() -> texts(overview).contains("Mastercard **** 4444"));
        assertTrue(texts(overview).containsAll(java.util.List.of("03/" + YEAR, "Card", "DELETE")));
        // While a card exists, the add row is hidden.
        assertFalse(texts(overview).contains(ADD));

        tapText(overview.getWindow().getDecorView(), "DELETE");
        assertTrue(dialogTexts().contains("Do you want to delete the card Card?"));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !texts(overview).contains("Mastercard **** 4444") && texts(overview).contains(ADD));
        assertTrue(new PaymentOptionsFacade(app).fetchPaymentOptions().isEmpty());

        // A late removal of the card that is no longer listed leaves the rows as they are.
        PaymentListAdapter adapter = (PaymentListAdapter) ((RecyclerView) overview.findViewById(R.id.payment_list_recyclerview)).getAdapter();
        // Calling the adapter directly removes a card that is no longer in its rows, which must
        // leave the item count unchanged.
        int rows = adapter.getItemCount();
        adapter.removePaymentOption(card);
        assertEquals(rows, adapter.getItemCount());
    }

    @Test
    public void paymentScreenWhoseFetchFailsShowsItsListAgain() throws Exception {
        loginRegistered("+4791000004");
        Activity main = startApp();
        // With the backend stopped before the screen opens, its fetch fails, and the screen must
        // still show its list with the add row.
        backend.stop();
        Activity overview = openFromDrawer(main, R.id.nav_payment);
        waitFor(() -> texts(overview).contains(ADD));
    }

    @Test
    public void cardAddedThroughProviderPageIsListed() throws Exception {
        loginRegistered("+4791000001");
        Activity overview = openFromDrawer(startApp(), R.id.nav_payment);
        waitFor(() -> texts(overview).contains(ADD));

        tapText(overview.getWindow().getDecorView(), ADD);
        assertTrue(dialogTexts().contains("Terms of payment"));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Accepting the terms opens the add screen, whose web view loads the provider page served
        // by the test backend.
        AddPaymentOptionActivity add = (AddPaymentOptionActivity) next(overview);
        WebView web = add.findViewById(R.id.simple_webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(backend.getUrl() + "/pay/provider/"));
        // The web view would navigate to where the submitted form leads; the app's client catches it.
        String returnAddress = submitProviderPage(page, "4111 1111 1111 1111", "12/" + YEAR);
        // The form's target address goes through the app's WebViewClient, which must return true
        // and take over the navigation, so the web view never loads it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, returnAddress));
        waitFor(add::isFinishing);
        // The add screen finishes by itself, and only returnResult delivers its result and brings
        // the overview back to the front.
        returnResult(add, overview);

        waitFor(() -> texts(overview).contains("VISA **** 1111"));
        assertTrue(texts(overview).contains("12/" + YEAR));
        assertFalse(texts(overview).contains(ADD));
        // Adding the first card also makes it the selected option.
        assertEquals("VISA **** 1111", new PaymentOptionStore(app).getSelectedPaymentOption().caption);
    }

    @Test
    public void cancelOnProviderPageFromHomeCardShowsMessageAndAddsNothing() throws Exception {
        loginRegistered("+4791000003");
        Activity main = startApp();
        // With no card, the home screen shows the add-card card, which is the entry point for this
        // flow.
        waitFor(() -> texts(main).contains("No payment card"));

        tapText(main.getWindow().getDecorView(), "ADD PAYMENT CARD");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        AddPaymentOptionActivity add = (AddPaymentOptionActivity) next(main);
        WebView web = add.findViewById(R.id.simple_webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Following the page's Cancel link gives the app a return address that it handles as a
        // cancellation, with a message and no card.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                followProviderLink(shadowOf(web).getLastLoadedUrl(), "Cancel"));
        waitFor(() -> dialogTexts().contains("The card registration was cancelled."));
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(add.isFinishing());
        returnResult(add, main);

        assertTrue(texts(main).contains("No payment card"));
        assertFalse(new PaymentOptionStore(app).hasPaymentOptions());
    }

    @Test
    public void cardPayingForRunningParkingIsNotDeleted() throws Exception {
        loginRegistered("+4791000004");
        PaymentOption card = addCard(app, "4111 1111 1111 1111", "12/" + YEAR);
        // A running parking paid by this card is expected to make the backend refuse the delete,
        // so a dialog appears and the card stays both listed and stored.
        new ParkingFacade(app).startParking(app, "1001", "1001", "AB12345", 60L, card);
        Activity overview = openFromDrawer(startApp(), R.id.nav_payment);
        waitFor(() -> texts(overview).contains("VISA **** 1111"));

        tapText(overview.getWindow().getDecorView(), "DELETE");
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> dialogTexts().contains("VISA **** 1111 pays for a parking or a charge that is still running."));
        assertTrue(texts(overview).contains("VISA **** 1111"));
        assertEquals(1, new PaymentOptionStore(app).getPaymentOptions().size());
    }
}
