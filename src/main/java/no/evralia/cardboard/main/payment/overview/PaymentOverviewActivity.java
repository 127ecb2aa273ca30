/*
 * Shows the payment options in non-select mode by reusing the list screen it extends. It logs a
 * show-payment-methods analytics event after the parent has built the screen, and scrolls any
 * newly added option into view.
 */
package no.evralia.cardboard.main.payment.overview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.main.payment.PaymentListActivity;
import no.evralia.cardboard.main.payment.PaymentOption;

public class PaymentOverviewActivity extends PaymentListActivity {

    public static Intent createLaunchIntent(Context context) {
        return new Intent(context, PaymentOverviewActivity.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FbAnalytics.logShowPaymentMethods(this);
    }

    @Override
    protected boolean isSelectMode() {
        return false;
    }

    @Override
    protected void onPaymentOptionAdded(int position, PaymentOption paymentOption) {
        // An offset of 0 puts the top edge of the new item at the top of the list. For example,
        // position 3 makes the fourth option the first one visible.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }
}
