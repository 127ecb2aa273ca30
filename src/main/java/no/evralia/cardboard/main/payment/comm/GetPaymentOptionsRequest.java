/*
 * Fetches the full list of payment options with a GET that has no parameters, decoded as a
 * payment-options response and returned without mapping or caching.
 */
package no.evralia.cardboard.main.payment.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TPaymentOptionsResponse;

public class GetPaymentOptionsRequest {

    private static final String PATH = "pay/options";
    private final RequestExecutor requestExecutor;

    public GetPaymentOptionsRequest(Context context) {
        this.requestExecutor = RequestExecutorFactory.create(context);
    }

    public TPaymentOptionsResponse fetchPaymentOptions() throws RequestExecutorException {
        Request request = createPaymentOptionsRequest();
        return requestExecutor.execute(request, TPaymentOptionsResponse.class);
    }

    /**
     * This is a separate builder, so fetchPaymentOptions only sends and decodes. The request
     * carries no parameters or body.
     */
    private Request createPaymentOptionsRequest() {
        return RequestFactory.createGetRequest(PATH);
    }
}
