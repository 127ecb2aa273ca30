/*
 * Forwards a terms URL carried in its launch intent to WebViewActivity with the terms title, then
 * finishes.
 */
package no.evralia.cardboard.terms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import no.evralia.cardboard.R;

public class UnregisteredTermsActivity extends AppCompatActivity {
    private static final String KEY_TERMS_URL = "KEY_TERMS_URL";

    public static Intent createLaunchIntent(Context context, String url) {
        Intent intent = new Intent(context, UnregisteredTermsActivity.class);
        intent.putExtra(KEY_TERMS_URL, url);
        return intent;
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = buildUrlFromExtra();
        launchWebViewActivity(url);
        // Finishing right after startActivity means back from the web view returns to the caller,
        // not to this empty screen.
        finish();
    }

    private String buildUrlFromExtra() {
        // Yields null when the intent lacks the extra, and a null URL starts no web view, so the
        // activity just closes.
        return getIntent().hasExtra(KEY_TERMS_URL) ? getIntent().getStringExtra(KEY_TERMS_URL) : null;
    }

    private void launchWebViewActivity(String extraUrl) {
        if (extraUrl != null) {
            startActivity(WebViewActivity.createLaunchIntent(this, getString(R.string.terms), extraUrl));
        }
    }
}
