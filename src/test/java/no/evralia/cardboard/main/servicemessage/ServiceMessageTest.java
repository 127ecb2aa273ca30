/*
 * Checks how messages from the info service become cards on the home screen. It covers each card's
 * title colour, frame drawable and buttons, the link behind the action button, and that a closed
 * card's id is stored and filtered out of later fetches. It also checks that stored messages
 * survive a failed fetch. Each test logs in, starts the app and waits for a card, because messages
 * arrive asynchronously. A fetch is forced by setting the stored update time to 0 and starting the
 * app again.
 */
package no.evralia.cardboard.main.servicemessage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.R;
import no.evralia.cardboard.main.home.HomeScreen;
import no.evralia.cardboard.main.servicemessage.store.RemovedServiceMessageStore;
import no.evralia.cardboard.main.servicemessage.store.ServiceMessageUpdatedAtStore;
import standin.host.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Service messages of the info service as home cards: type colours, actions, dismissal. */
public class ServiceMessageTest extends CardboardTestBase {

    /**
     * Titles of the three messages the info service returns, used to find their cards.
     */
    private static final String ROADWORKS = "Road works at Aker Brygge";
    private static final String CHARGERS = "New chargers at Vulkan";
    private static final String OUTAGE = "Card payments delayed";

    @Test
    public void cardsShowTheirTypesColourAndAction() throws Exception {
        loginRegistered("+4791230021");
        Activity main = startApp();
        waitFor(() -> HomeScreen.cardShowing(main, OUTAGE) != null);

        // The outage card is red with a solid frame and only a close button. The other two cards
        // are blue, and the chargers card has no background at all, which the 0 stands for.
        assertCard(main, OUTAGE, 0xFFD32F2F, R.drawable.bg_solid_line_red, "Close");
        assertCard(main, ROADWORKS, 0xFF1E6FD9, R.drawable.bg_dottet_line_blue, "Read more");
        assertCard(main, CHARGERS, 0xFF1E6FD9, 0, "See chargers", "Close");

        // The action button is pressed on the chargers card found by its title, so the link
        // checked below belongs to that message.
        HomeScreen.press(HomeScreen.cardShowing(main, CHARGERS), R.id.service_message_action_button);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The action opens its link as a view intent, and the expected address is built from the
        // test backend's URL.
        assertEquals(backend.getUrl() + "/pages/charging", link.getDataString());
    }

    @Test
    public void dismissedMessageStaysAway() throws Exception {
        loginRegistered("+4791230022");
        Activity main = startApp();
        waitFor(() -> HomeScreen.cardShowing(main, OUTAGE) != null);

        HomeScreen.press(HomeScreen.cardShowing(main, OUTAGE), R.id.service_message_close_button);
        waitFor(() -> HomeScreen.cardShowing(main, OUTAGE) == null);
        // Closing a card stores the message id, which later fetches use to keep that message off
        // the screen.
        assertEquals("msg-outage", new RemovedServiceMessageStore(app).getAll().get(0).messageId);

        // A minute later the next start fetches the messages again; the dismissed one stays away.
        ServiceMessageUpdatedAtStore updatedAt = new ServiceMessageUpdatedAtStore(app);
        // Zeroing the stored update time makes the next start treat the messages as stale and
        // fetch them again.
        updatedAt.setUpdatedAt(0L);
        Activity again = startApp();
        // Waiting for both a new time and a card ensures that the fetch has finished and its cards
        // are shown before the test checks what is absent.
        waitFor(() -> updatedAt.getUpdatedAt() > 0 && HomeScreen.cardShowing(again, CHARGERS) != null);
        assertNotNull(HomeScreen.cardShowing(again, ROADWORKS));
        assertNull(HomeScreen.cardShowing(again, OUTAGE));
    }

    @Test
    public void storedMessagesStayWhenTheInfoServiceFails() throws Exception {
        loginRegistered("+4791230023");
        startApp();
        ServiceMessageUpdatedAtStore updatedAt = new ServiceMessageUpdatedAtStore(app);
        waitFor(() -> updatedAt.getUpdatedAt() > 0);

        // A minute later, with the info service out of reach, the next fetch fails.
        System.setProperty("cardboard.infoServiceUrl", "http://127.0.0.1:1");
        // The update time is zeroed again so that the next start fetches, this time against an
        // address where the fetch must fail.
        updatedAt.setUpdatedAt(0L);
        Activity again = startApp();
        // The test expects the update time to be set again after the failed attempt, so waiting on
        // it shows the attempt is over. The stored cards must still be there.
        waitFor(() -> updatedAt.getUpdatedAt() > 0);
        assertNotNull(HomeScreen.cardShowing(again, ROADWORKS));
        assertNotNull(HomeScreen.cardShowing(again, OUTAGE));
    }

    private static void assertCard(Activity main, String title, int titleColour, int frame, String... buttons) {
        View card = HomeScreen.cardShowing(main, title);
        List<String> texts = StartApp.visibleTexts(card);
        // The first two visible texts of a card are skipped, and the rest must be exactly the
        // expected button labels in order.
        assertEquals(Arrays.asList(buttons), texts.subList(2, texts.size()));
        assertEquals(titleColour, ((TextView) card.findViewById(R.id.service_message_header_text)).getCurrentTextColor());
        Drawable background = card.findViewById(R.id.service_message_container).getBackground();
        // A card without a background counts as 0. Otherwise the resource id the drawable was
        // created from is compared.
        assertEquals(frame, background == null ? 0 : shadowOf(background).getCreatedFromResId());
    }
}
