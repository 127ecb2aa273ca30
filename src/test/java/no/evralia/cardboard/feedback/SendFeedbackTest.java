/*
 * Drives the feedback screen reached from the main screen's drawer and checks three outcomes of
 * sending: accepted and answered, stopped by the field check for a bad address, and refused by the
 * service. openFeedback does the shared setup: it logs in a registered account, starts the app,
 * dismisses the consent dialog and opens the drawer item. Each test then fills the fields by their
 * labels, submits, and inspects the dialog, the field error, what the backend recorded and the
 * stored e-mail address.
 */
package no.evralia.cardboard.feedback;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.R;
import no.evralia.cardboard.main.history.details.EmailAddressStore;
import standin.host.StartApp;

import static java.util.Collections.singletonList;
import static no.evralia.cardboard.register.FormScreen.dialogMessage;
import static no.evralia.cardboard.register.FormScreen.error;
import static no.evralia.cardboard.register.FormScreen.next;
import static no.evralia.cardboard.register.FormScreen.openDrawerItem;
import static no.evralia.cardboard.register.FormScreen.pressDialogButton;
import static no.evralia.cardboard.register.FormScreen.submit;
import static no.evralia.cardboard.register.FormScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Feedback with the form that the feedback service defines, from the main screen's drawer. */
public class SendFeedbackTest extends CardboardTestBase {

    /**
     * Returns the feedback activity only after asserting its class, so a wrong drawer target fails
     * here and not later in the typing helpers.
     */
    private Activity openFeedback() throws Exception {
        loginRegistered("+4791234572");
        Activity main = startApp();
        // The main screen asks for analytics consent first: answered no, so that dialog is gone.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        openDrawerItem(main, R.id.nav_feedback);
        Activity feedback = next(main);
        assertEquals(SendFeedbackActivity.class, feedback.getClass());
        return feedback;
    }

    @Test
    public void feedbackFromTheDrawerIsSentAndAnswered() throws Exception {
        Activity feedback = openFeedback();
        assertEquals("Send us feedback", ((AppCompatActivity) feedback).getSupportActionBar().getTitle());
        // Prints the visible texts to the test output only; nothing is asserted on them.
        System.out.println("Feedback screen: " + StartApp.visibleTexts(feedback.getWindow().getDecorView()));

        type(feedback, "Your e-mail", "kari@example.org");
        type(feedback, "Message", "The zone map was easy to use.");
        submit(feedback);
        // Sending runs in the background, so the test polls until a dialog message appears instead
        // of reading it at once.
        waitFor(() -> dialogMessage() != null);

        assertEquals("Thank you for your feedback. We will answer you at kari@example.org.", dialogMessage());
        // Map equality ignores order, so only the keys and values of the single recorded
        // submission must match.
        Map<String, String> received = new LinkedHashMap<>();
        received.put("email", "kari@example.org");
        received.put("message", "The zone map was easy to use.");
        assertEquals(singletonList(received), backend.receivedFeedback());
        // A successful send also stores the typed address; the invalid-address test checks that a
        // failed check stores nothing.
        assertEquals("kari@example.org", new EmailAddressStore(app).getEmailAddress());
        pressDialogButton();
        // Pressing the thank-you dialog's button closes the feedback screen.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void anInvalidEmailAddressShowsItsErrorAndSendsNothing() throws Exception {
        Activity feedback = openFeedback();

        type(feedback, "Your e-mail", "kari@example");
        type(feedback, "Message", "The zone map was easy to use.");
        submit(feedback);
        // No dialog is expected here, so there is nothing to poll for; a fixed pause gives any
        // background send time to reach the backend before the count is checked.
        Thread.sleep(300);

        assertEquals("Please enter a valid e-mail address", error(feedback, "Your e-mail"));
        assertEquals(0, backend.receivedFeedback().size());
        assertNull(new EmailAddressStore(app).getEmailAddress());
    }

    @Test
    public void aMessageTheServiceRefusesShowsItsMessage() throws Exception {
        Activity feedback = openFeedback();

        type(feedback, "Your e-mail", "kari@example.org");
        // Four characters, fewer than the minimum in the expected message, so the refusal comes
        // back from the service as a dialog and not as a field error.
        type(feedback, "Message", "Nice");
        submit(feedback);
        waitFor(() -> dialogMessage() != null);

        assertEquals("Please write at least 10 characters.", dialogMessage());
        // A message the service refuses is not recorded.
        assertEquals(0, backend.receivedFeedback().size());
    }
}
