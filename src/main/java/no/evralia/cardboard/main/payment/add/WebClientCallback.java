/*
 * Events the payment web client reports to the screen hosting it.
 */
package no.evralia.cardboard.main.payment.add;

import android.net.Uri;

public interface WebClientCallback {

    void onPaymentOperationInitialized(Uri parkoSchemeUri);

    void onPageStarted();

    void onPageFinished();
}
