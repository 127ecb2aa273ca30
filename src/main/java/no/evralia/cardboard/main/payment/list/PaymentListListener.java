/*
 * Callbacks a host implements to handle taps on a payment card's body and on its delete button,
 * each with that row's option.
 */
package no.evralia.cardboard.main.payment.list;

import android.view.View;

import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.view.BorderlessProgressButton;

public interface PaymentListListener {
    void onPaymentContentClicked(View view, PaymentOption paymentOption);
    void onPaymentDeleteClicked(BorderlessProgressButton deleteButton, PaymentOption paymentOption);
}
