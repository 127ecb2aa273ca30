/*
 * Shows the chosen payment option's caption and keeps that option in a field. At construction it
 * binds the text view, loads the stored selection from PaymentOptionStore and attaches a
 * TextViewErrorWatcher to the same text view. Both later steps use selectedPaymentView, so binding
 * must come first.
 */
package no.evralia.cardboard.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.payment.store.PaymentOptionStore;
import no.evralia.cardboard.utils.error.TextViewErrorWatcher;

public class PaymentPicker extends LinearLayout {
    private PaymentOption selectedPaymentOption;
    private TextViewErrorWatcher errorWatcher;
    private TextView selectedPaymentView;

    public PaymentPicker(Context context) {
        super(context);
        init(context);
    }

    public PaymentPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PaymentPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflateLayout(context);
        bindViews();
        setSelectedPayment();
        addErrorWatcher();
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.payment_picker, this, true);
    }

    private void bindViews() {
        selectedPaymentView = (TextView) findViewById(R.id.payment_picker_textview);
    }

    /**
     * A new store is built from this view's context. Its result may be null, which leaves the text
     * empty.
     */
    private void setSelectedPayment() {
        PaymentOptionStore paymentStore = new PaymentOptionStore(getContext());
        PaymentOption paymentOption = paymentStore.getSelectedPaymentOption();
        setSelectedPayment(paymentOption);
    }

    private void addErrorWatcher() {
        errorWatcher = new TextViewErrorWatcher(getContext());
        errorWatcher.watch(selectedPaymentView);
    }

    /**
     * Passes a null message, so the watcher gets no error text for this view.
     */
    public void setPaymentError() {
        errorWatcher.setError(selectedPaymentView, null);
    }

    /**
     * On null the field is cleared, but the text view keeps its previous caption.
     */
    public void setSelectedPayment(PaymentOption paymentOption) {
        selectedPaymentOption = paymentOption;
        if (paymentOption != null) {
            selectedPaymentView.setText(paymentOption.caption);
        }
    }

    public PaymentOption getSelectedPayment() {
        return selectedPaymentOption;
    }

    /**
     * Validity is judged by the displayed text, not by selectedPaymentOption. After
     * setSelectedPayment(null), an earlier caption still counts as valid.
     */
    public boolean hasValidPaymentOption() {
        return !TextUtils.isEmpty(selectedPaymentView.getText());
    }
}
