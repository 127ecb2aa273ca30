/*
 * Checks the usage-statistics consent dialog shown when the main screen opens for a registered
 * account, and that analytics events are logged only after a yes. Each test reads the acceptance
 * state through FirebaseAnalyticsAgreementStore, answers the dialog, waits for the stored state to
 * change, then triggers an event through openChargersLink. The tests compare the size of the
 * logged event list before and after, and the first one also starts the app again to check the
 * question is not repeated.
 */
package no.evralia.cardboard.firebaseanalytics;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FirebaseAnalyticsAgreementStore.FirebaseAnalyticsAcceptanceState;
import no.evralia.cardboard.main.home.HomeScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The analytics consent: asked once on the main screen, stored, and events sent only after a yes. */
public class AnalyticsConsentTest extends CardboardTestBase {

    @Test
    public void acceptedOnceThenEventsAreLogged() throws Exception {
        FirebaseAnalyticsAgreementStore store = new FirebaseAnalyticsAgreementStore(app);
        loginRegistered("+4791230031");
        Activity main = startApp();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Usage statistics", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(FirebaseAnalyticsAcceptanceState.UNDECIDED, store.get());
        // Its size is the baseline: the first event logged after consent is expected at that
        // index.
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        openChargersLink(main);
        assertEquals("nothing before consent", events.size(), FirebaseAnalytics.getInstance(app).getLoggedEvents().size());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The answer is stored asynchronously, so the test waits for YES before sending the event
        // that should now be logged.
        waitFor(() -> store.get() == FirebaseAnalyticsAcceptanceState.YES);
        openChargersLink(main);
        assertEquals("DoServiceMessageActionClick", FirebaseAnalytics.getInstance(app).getLoggedEvents().get(events.size()).name);

        // Clearing the recorded dialogs lets the next check see only a dialog shown by the second
        // start.
        ShadowDialog.reset();
        startApp();
        assertNull("asked once", ShadowDialog.getLatestDialog());
    }

    @Test
    public void deniedMeansNoEvents() throws Exception {
        FirebaseAnalyticsAgreementStore store = new FirebaseAnalyticsAgreementStore(app);
        loginRegistered("+4791230032");
        Activity main = startApp();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> store.get() == FirebaseAnalyticsAcceptanceState.NO);
        // The baseline is taken after the NO answer is stored, so only events caused by the card's
        // button are compared.
        int before = FirebaseAnalytics.getInstance(app).getLoggedEvents().size();
        openChargersLink(main);
        assertEquals(before, FirebaseAnalytics.getInstance(app).getLoggedEvents().size());
    }

    /**
     * Waits for the service-message card, presses its action button and checks that a VIEW intent
     * was started; the analytics event, if one is logged, comes from that press.
     */
    private static void openChargersLink(Activity main) throws InterruptedException {
        waitFor(() -> HomeScreen.cardShowing(main, "New chargers at Vulkan") != null);
        HomeScreen.press(HomeScreen.cardShowing(main, "New chargers at Vulkan"), R.id.service_message_action_button);
        assertEquals("android.intent.action.VIEW", shadowOf(main).getNextStartedActivity().getAction());
    }
}
