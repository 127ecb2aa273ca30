/*
 * Client service tagged PAY, carrying an agreement URL and a list of payment methods. The method
 * list starts out empty rather than null, so callers can iterate it before anything is added.
 */
package no.evralia.cardboard.login.services.client;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.login.services.client.store.AgreementAcceptStore;
import no.evralia.cardboard.main.payment.PaymentMethod;

public class PayService extends ClientService {
    public String agreementUrl;
    public List<PaymentMethod> paymentMethods = new ArrayList<>();

    public PayService() {
        super(ClientServiceType.PAY);
    }

    private boolean isAgreementAccepted(Context context) {
        AgreementAcceptStore acceptStore = new AgreementAcceptStore(context);
        return acceptStore.isAgreementAccepted(agreementUrl);
    }
}
