/*
 * Shows a URL from the launch intent in an embedded WebView under a toolbar titled from the same
 * intent. onCreate binds views, sets up the toolbar, creates the progress dialog and configures
 * the WebView before loading, because page callbacks show and hide that dialog. Page start and
 * finish arrive through WebClientCallback, and links followed from the page go to an external app
 * instead of loading in place. A missing or empty URL ends in an error dialog that closes the
 * activity.
 */
package no.evralia.cardboard.terms;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crittercism.app.Crittercism;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.payment.add.PaymentWebClient;
import no.evralia.cardboard.main.payment.add.WebClientCallback;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.ConsoleWebChromeClient;
import no.evralia.cardboard.utils.ToolbarManager;
import no.evralia.cardboard.utils.messages.DialogFactory;

public class WebViewActivity extends AppCompatActivity implements WebClientCallback {
    /**
     * Keys read back by extractTitleFromIntent and loadUrl; building the intent with
     * createLaunchIntent keeps them matched.
     */
    public static final String EXTRA_ACTIVITY_TITLE = "EXTRA_ACTIVITY_TITLE";
    public static final String EXTRA_WEBVIEW_URL = "EXTRA_WEBVIEW_URL";

    @BindView(R.id.simple_webview) WebView webView;
    private PaymentWebClient webClient;
    /**
     * Created in onCreate before any load, so onPageStarted and onPageFinished use it without a
     * null check.
     */
    private ProgressDialog webProgressDialog;

    public static Intent createLaunchIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);

        intent.putExtra(EXTRA_ACTIVITY_TITLE, title);
        intent.putExtra(EXTRA_WEBVIEW_URL, url);

        return intent;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.simple_webview);
        ButterKnife.bind(this);

        configureToolbar();
        createWebProgressDialog();
        // Must follow createWebProgressDialog, since a page load calls back into methods that show
        // the dialog.
        configureWebView();

        // loadUrl reports false for a missing, null or empty URL; the dialog button then finishes
        // the activity.
        if (!loadUrl()) {
            DialogFactory.showErrorDialog(this,
                                              getString(R.string.error_title),
                                              getString(R.string.error_web_view_cannot_find_url),
                                              (dialog, which) -> finish());
        }
    }

    @Override protected void onStop() {
        super.onStop();
        // The dialog is dismissed only when the activity is really closing, so a stop caused by
        // backgrounding leaves it in place.
        if (isFinishing()) {
            dismissWebProgressDialog();
        }
    }

    @Override public void onPaymentOperationInitialized(Uri returnUrl) {
        //Do nothing
    }

    @Override public void onPageStarted() {
        webProgressDialog.show();
    }

    @Override public void onPageFinished() {
        // hide keeps the same dialog instance for the next onPageStarted, unlike dismiss in
        // onStop.
        webProgressDialog.hide();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home item closes the screen, the same as back.
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Nullable private String extractTitleFromIntent() {
        String title = null;
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(EXTRA_ACTIVITY_TITLE)) {
                title = intent.getStringExtra(EXTRA_ACTIVITY_TITLE);
            }
        }
        return title;
    }

    private void configureToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarManager.setDefaultElevation(toolbar);
        setSupportActionBar(toolbar);
        String title = extractTitleFromIntent();
        ActionBarManager.configure(getSupportActionBar(), title, true);
    }

    private void createWebProgressDialog() {
        webProgressDialog = new ProgressDialog(this);
        webProgressDialog.setMessage(getString(R.string.please_wait));
    }

    private void configureWebView() {
        // Reassigns the same view that ButterKnife bound from R.id.simple_webview.
        webView = (WebView) findViewById(R.id.simple_webview);
        WebSettings settings = webView.getSettings();
        // JavaScript runs, while pages from file URLs get no access to other files or origins.
        settings.setJavaScriptEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webClient = new PaymentWebClient(this);
        webView.setWebChromeClient(new ConsoleWebChromeClient());
        webView.setWebViewClient(webClient);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        // Built with this activity as its WebClientCallback and overriding only navigation.
        webView.setWebViewClient(new PaymentWebClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the link itself; the first page
                // from loadUrl still loads in place, since this hook covers navigation the page
                // starts.
                openUrlInExternalBrowser(url);
                return true;
            }
        });
    }

    private void openUrlInExternalBrowser(String url) {
        try {
            // Uri.parse does not validate, so a bad link fails at startActivity, for example when
            // no app handles the intent.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        }
        catch (Exception ex) {
            // The failure goes to Crittercism, then an error dialog whose button finishes the
            // activity.
            Crittercism.logHandledException(ex);
            DialogFactory.showErrorDialog(this,
                                          getString(R.string.error_title),
                                          getString(R.string.error_web_view_cannot_open_url),
                                          (dialog, which) -> finish());
        }
    }

    private boolean loadUrl() {
        String url = null;
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(EXTRA_WEBVIEW_URL)) {
                url = intent.getStringExtra(EXTRA_WEBVIEW_URL);
                // Example: with no URL extra, url stays null, nothing loads and the method returns
                // false; an empty string is passed to the WebView but still returns false.
                webView.loadUrl(url);
            }
        }
        return !TextUtils.isEmpty(url);
    }

    private void dismissWebProgressDialog() {
        // The null check makes the call harmless if the dialog was never created.
        if (webProgressDialog != null) {
            webProgressDialog.dismiss();
        }
    }
}
