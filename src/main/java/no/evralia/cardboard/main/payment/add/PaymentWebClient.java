/*
 * Watches navigation in the payment WebView: a URL whose scheme is exactly "parko" is intercepted
 * instead of loaded and handed to the callback, and any other URL gets the default WebViewClient
 * handling. Page start and finish are forwarded as well. The callback can be replaced or cleared,
 * and every forward checks it for null, so events arriving after removeCallback are dropped.
 */
package no.evralia.cardboard.main.payment.add;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PaymentWebClient extends WebViewClient {

    private static final String PARKO_SCHEME = "parko";

    private WebClientCallback callback;

    public PaymentWebClient(WebClientCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String stringUrl) {
        Uri url = Uri.parse(stringUrl);
        boolean overriding;

        if (hasParkoScheme(url)) {
            overriding = true;
            if (callback != null) {
                callback.onPaymentOperationInitialized(url);
            }
        } else {
            overriding = super.shouldOverrideUrlLoading(webView, stringUrl);
        }

        return overriding;
    }

    private boolean hasParkoScheme(Uri url) {
        String scheme = url.getScheme();
        // The isEmpty check covers relative URLs, for which getScheme returns null.
        return !TextUtils.isEmpty(scheme) && scheme.equals(PARKO_SCHEME);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if (callback != null) {
            callback.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (callback != null) {
            callback.onPageFinished();
        }
    }

    public void setCallback(WebClientCallback callback) {
        this.callback = callback;
    }

    public void removeCallback() {
        callback = null;
    }
}
