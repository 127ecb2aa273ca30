/*
 * Hosts the payment selection screen and returns the chosen option to the activity that started
 * it. createLaunchIntent packs the options into the intent, and the fragment reads them from
 * there. onCreate sets the layout, binds the toolbar and sets up the action bar.
 * finishWithPaymentOption ends the screen with RESULT_OK and the option packed into a bundle.
 */
package no.evralia.cardboard.main.payment.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.Serializable;
import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.main.payment.PaymentOptionBundleManager;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.ToolbarManager;

public class SelectPaymentActivity extends AppCompatActivity {

    public static final String EXTRA_PAYMENT_OPTIONS = "EXTRA_PAYMENT_OPTIONS";
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public static Intent createLaunchIntent(Context context, List<PaymentOption> paymentOptions) {
        Intent intent = new Intent(context, SelectPaymentActivity.class);
        // The list must be a Serializable implementation such as ArrayList, or this cast throws
        // ClassCastException.
        intent.putExtra(EXTRA_PAYMENT_OPTIONS, (Serializable) paymentOptions);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_payment);
        ButterKnife.bind(this);

        configureToolbar();
    }

    private void configureToolbar() {
        ToolbarManager.setDefaultElevation(toolbar);

        setSupportActionBar(toolbar);
        ActionBarManager.configure(getSupportActionBar(), getString(R.string.select_payment_option_title), true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation finishes without setting a result, so the caller receives
                // RESULT_CANCELED.
                finish();
                return true;
            default:
                // Returning false lets other handlers process items this screen does not know.
                return false;
        }
    }

    public void finishWithPaymentOption(PaymentOption paymentOption) {
        // The result has to be set before finish() for the caller to receive it.
        setResult(Activity.RESULT_OK, createResultIntent(paymentOption));
        finish();
    }

    private Intent createResultIntent(PaymentOption paymentOption) {
        // PaymentOptionBundleManager packs the option, so the caller should read it back through
        // the same manager.
        Bundle bundle = PaymentOptionBundleManager.createBundle(paymentOption);
        Intent intent = new Intent();
        intent.putExtras(bundle);

        return intent;
    }

}
