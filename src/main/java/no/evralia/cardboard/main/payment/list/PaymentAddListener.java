/*
 * Callback that receives the tapped view and the payment method to add.
 */
package no.evralia.cardboard.main.payment.list;

import android.view.View;

import no.evralia.cardboard.main.payment.PaymentMethod;

public interface PaymentAddListener {
    void onAddPaymentClicked(View view, PaymentMethod paymentMethod);
}
