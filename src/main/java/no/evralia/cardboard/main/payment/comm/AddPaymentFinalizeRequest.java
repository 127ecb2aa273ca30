/*
 * Finishes adding a payment option by sending a GET to the finalize path with the method id
 * appended, forwarding the query parameters of the supplied URI, and decoding the reply as a
 * finalize response.
 */
package no.evralia.cardboard.main.payment.comm;

import android.content.Context;
import android.net.Uri;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TPaymentOptionFinalizeResponse;

public class AddPaymentFinalizeRequest {
    private static final String PATH_FINALIZE = "/pay/final/";
    private final RequestExecutor requestExecutor;

    public AddPaymentFinalizeRequest(Context context) {
        this.requestExecutor = RequestExecutorFactory.create(context);
    }

    public TPaymentOptionFinalizeResponse finalizePaymentOperation(Uri uri, String methodId) throws RequestExecutorException {
        Request request = createFinalizeRequest(uri, methodId);
        return requestExecutor.execute(request, TPaymentOptionFinalizeResponse.class);
    }

    private Request createFinalizeRequest(Uri uri, String methodId) {
        Request request = RequestFactory.createGetRequest(PATH_FINALIZE + methodId);
        // getQueryParameterNames yields each name once and getQueryParameter returns only its
        // first value, so a URI ending ?a=1&a=2 adds a=1 once.
        for (String param : uri.getQueryParameterNames()) {
            request.addParam(param, uri.getQueryParameter(param));
        }
        return request;
    }
}
