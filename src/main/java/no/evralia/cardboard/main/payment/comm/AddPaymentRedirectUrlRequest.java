/*
 * Starts adding a payment option by sending a GET to the init path with the method id appended,
 * decoded as an init-create response that carries a redirect URL.
 */
package no.evralia.cardboard.main.payment.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TPaymentOptionInitCreateResponse;

public class AddPaymentRedirectUrlRequest {
    private static final String PATH_ADD_PAYMENT_PAY = "/pay/init/";
    private final RequestExecutor requestExecutor;

    public AddPaymentRedirectUrlRequest(Context context) {
        this.requestExecutor = RequestExecutorFactory.create(context);
    }

    public TPaymentOptionInitCreateResponse fetchRedirectUrl(String methodId) throws RequestExecutorException {
        // The id is appended with no separator or encoding, so method id "card" gives
        // "/pay/init/card".
        Request request = RequestFactory.createGetRequest(PATH_ADD_PAYMENT_PAY + methodId);
        return requestExecutor.execute(request, TPaymentOptionInitCreateResponse.class);
    }
}
