/*
 * Checks, under Robolectric, that the terms item in the main drawer passes through a TermsActivity
 * that ends itself, logs a Firebase view action for the terms page and opens a WebViewActivity
 * loading the backend's pages/terms address.
 */
package no.evralia.cardboard.terms;

import android.app.Activity;
import android.webkit.WebView;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;

import org.junit.Test;

import java.util.List;

import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.R;
import no.evralia.cardboard.main.MainActivity;

import static no.evralia.cardboard.register.FormScreen.next;
import static no.evralia.cardboard.register.FormScreen.openDrawerItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The terms of the parking service, from the main screen's drawer. */
public class TermsTest extends CardboardTestBase {

    @Test
    public void drawerTermsItemShowsTheTermsServicePage() throws Exception {
        loginRegistered("+4791234571");
        Activity main = startApp();
        assertEquals(MainActivity.class, main.getClass());

        openDrawerItem(main, R.id.nav_terms);
        Activity terms = next(main);
        assertEquals(TermsActivity.class, terms.getClass());
        // TermsActivity must already be finishing, since it only hands over to the page.
        assertTrue(terms.isFinishing());
        // One address serves both the logged action and the WebView check below.
        String url = backend.getUrl() + "/pages/terms";
        // Only the last started action is compared, so earlier actions in the run don't matter.
        List<Action> started = FirebaseUserActions.getInstance().getStartedActions();
        assertEquals(Actions.newView("Terms Page", url), started.get(started.size() - 1));

        Activity page = next(terms);
        assertEquals(WebViewActivity.class, page.getClass());
        assertEquals("Terms and conditions", ((android.support.v7.app.AppCompatActivity) page).getSupportActionBar().getTitle());
        WebView webView = page.findViewById(R.id.simple_webview);
        // The shadow records what the WebView was told to load, not what it rendered.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
