/*
 * Persists a PayService. Its payment methods go to PaymentMethodStore, while an availability flag
 * and the agreement URL go into the shared client-service preferences.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.client.PayService;
import no.evralia.cardboard.main.payment.PaymentMethod;
import no.evralia.cardboard.main.payment.store.PaymentMethodStore;

public class PayServiceStore extends ClientServiceStore {
    private static final String KEY_CCPAY_AVAILABLE = "KEY_CCPAY_AVAILABLE";
    private static final String KEY_AGREEMENT_URL = "KEY_AGREEMENT_URL";
    /**
     * Kept so that a PaymentMethodStore can be built on each save.
     */
    private Context context;

    public PayServiceStore(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void save(ClientService service) {
        PayService payService = (PayService) service;
        // Payment methods, when a service is given, are handed to PaymentMethodStore before the
        // preference flags are written.
        if (payService != null) {
            saveMethodsToDb(payService.paymentMethods);
        }
        // The flag is true exactly when a service was given. A null service stores false and
        // removes the URL key.
        sharedPrefs.edit()
                .putBoolean(KEY_CCPAY_AVAILABLE, payService != null)
                .putString(KEY_AGREEMENT_URL, payService != null ? payService.agreementUrl : null)
                .apply();
    }

    private void saveMethodsToDb(final List<PaymentMethod> paymentMethods) {
        // A new PaymentMethodStore is built for every save and given the list as it stands, even
        // when that list is null.
        PaymentMethodStore paymentMethodStore = new PaymentMethodStore(context);
        paymentMethodStore.setPaymentMethods(paymentMethods);
    }

    @Override
    public ClientService get() {
        // get reads back only the flag and the URL, and it sets no payment methods on the returned
        // PayService. A false or missing flag returns null.
        boolean ccpay = sharedPrefs.getBoolean(KEY_CCPAY_AVAILABLE, false);
        PayService ccPayService = null;
        if (ccpay) {
            ccPayService = new PayService();
            ccPayService.agreementUrl = sharedPrefs.getString(KEY_AGREEMENT_URL, null);
        }
        return ccPayService;
    }
}
