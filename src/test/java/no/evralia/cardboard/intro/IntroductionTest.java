/*
 * Walks the introduction screen page by page from its launch intent, checking on each page the
 * pager's page count and position, the header text and the button label, then checks that
 * finishing it stores the build's intro id, starts the login screen and closes itself. The loop
 * clicks the action button once per header, so the last click is the one that leaves the screen.
 */
package no.evralia.cardboard.intro;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import no.evralia.cardboard.BuildConfig;
import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.R;
import no.evralia.cardboard.login.LoginActivity;
import standin.host.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The introduction, off in this build, reached by its launch intent: its pages, then done leads on. */
public class IntroductionTest extends CardboardTestBase {

    @Test
    public void introductionShowsItsPagesThenRecordsItselfAndLeadsToLogin() throws Exception {
        ActivityController<IntroductionActivity> screen = Robolectric.buildActivity(IntroductionActivity.class,
                IntroductionActivity.createLauncherIntent(app)).setup();
        String[] headers = app.getResources().getStringArray(R.array.intro_header_texts);
        for (int page = 0; page < headers.length; page++) {
            // Recreating the activity on page 1 checks that the current page survives a
            // configuration change; each pass fetches its views from screen.get() again because
            // the instance changes here.
            if (page == 1) {
                // The phone is turned on the second page.
                screen.recreate();
            }
            // Runs posted work on the main looper so the pager and button reflect the last click
            // or the recreation.
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = screen.get().findViewById(R.id.intro_view_pager);
            TextView button = screen.get().findViewById(R.id.introduction_action_button);
            assertEquals(headers.length, pager.getAdapter().getCount());
            assertEquals(page, pager.getCurrentItem());
            assertTrue(StartApp.visibleTexts(pager).contains(headers[page]));
            // Every page but the last shows the continue text; with three headers, pages 0 and 1
            // show continue and page 2 the finished text.
            assertEquals(app.getString(page < headers.length - 1 ? R.string.intrduction_button_text_continue
                    : R.string.intrduction_button_text_finished), button.getText().toString());
            // No screen is started before the final click.
            assertNull(shadowOf(screen.get()).getNextStartedActivity());
            button.performClick();
        }

        assertEquals(BuildConfig.INTRO_ID, new IntroductionStore(app).getIntroId());
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.get().isFinishing());
    }
}
