package no.evralia.cardboard.intro;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import no.evralia.cardboard.BuildConfig;
import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.R;
import no.evralia.cardboard.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The introduction, off in this build, reached by its launch intent: with no pages, done leads on. */
public class IntroductionTest extends CardboardTestBase {

    @Test
    public void introductionWithoutPagesRecordsItselfAndLeadsToLogin() throws Exception {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class,
                IntroductionActivity.createLauncherIntent(app)).setup().get();
        TextView button = intro.findViewById(R.id.introduction_action_button);

        assertEquals(0, ((ViewPager) intro.findViewById(R.id.intro_view_pager)).getAdapter().getCount());
        assertEquals(app.getString(R.string.intrduction_button_text_continue), button.getText().toString());
        button.performClick();

        assertEquals(BuildConfig.INTRO_ID, new IntroductionStore(app).getIntroId());
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
