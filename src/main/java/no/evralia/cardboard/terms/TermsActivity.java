/*
 * Resolves the terms address from the stored TermsService, prefixing a fixed host when the stored
 * path is relative, and opens it in WebViewActivity under the terms title. onCreate stores the
 * result in extraUrl, which onStart and onStop reuse to start and end the same Firebase view
 * action. The activity finishes itself in onStart and never shows a layout of its own.
 */
package no.evralia.cardboard.terms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;

import java.net.URI;
import java.net.URISyntaxException;

import no.evralia.cardboard.R;
import no.evralia.cardboard.login.services.client.TermsService;
import no.evralia.cardboard.login.services.client.store.TermsServiceStore;

public class TermsActivity extends AppCompatActivity {

    /**
     * Stays null when no usable terms URL exists, and then both Firebase calls are skipped.
     */
    String extraUrl = null;

    public static Intent createLaunchIntent(Context context) {
        return new Intent(context, TermsActivity.class);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String extraTitle = getString(R.string.terms);
        // The still-null field is passed in as the fallback, so without a stored URL the result
        // stays null and the web view is launched with null.
        extraUrl = buildUrlExtra(extraUrl);
        launchWebViewActivity(extraUrl, extraTitle);
    }
    private String buildUrlExtra(String extraUrl) {
        TermsServiceStore termsStore = new TermsServiceStore(this);
        TermsService termsService = (TermsService) termsStore.get();
        // A missing service and an empty termsUrl both keep the fallback.
        if (termsService != null &&
            !TextUtils.isEmpty(termsService.termsUrl)) {
            extraUrl = getUrl(termsService);
        }
        return extraUrl;
    }

    @Nullable private String getUrl(TermsService termsService) {
        String url = null;
        try {
            // A value with a scheme such as https is absolute and kept as is, while a bare path
            // such as docs/terms gets the fixed host put in front.
            URI uri = new URI((termsService.termsUrl));
            if (uri.isAbsolute()) {
                url = termsService.termsUrl;
            } else {
                // Relative terms paths are resolved against the service host
                url = "https://terms-host.example/" + termsService.termsUrl;
            }
        } catch (URISyntaxException e) {
            // A string that fails URI parsing yields null, not the raw string.
            e.printStackTrace();
        }
        return url;
    }

    private void launchWebViewActivity(String extraUrl, String extraTitle) {
        startActivity(WebViewActivity.createLaunchIntent(this, extraTitle, extraUrl));
    }

    public Action getIndexApiAction() {
        return Actions.newView("Terms Page", extraUrl);
    }

    /**
     * finish() runs right after the indexing action starts (when there is a URL). onStop soon
     * follows and ends the same action with the same extraUrl.
     */
    @Override public void onStart() {
        super.onStart();
        if (extraUrl != null) {
            FirebaseUserActions.getInstance().start(getIndexApiAction());
        }
        finish();
    }

    @Override public void onStop() {
        if (extraUrl != null) {
            FirebaseUserActions.getInstance().end(getIndexApiAction());
        }
        super.onStop();
    }
}
