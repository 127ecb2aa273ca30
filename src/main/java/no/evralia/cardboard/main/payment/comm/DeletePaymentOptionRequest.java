/*
 * Deletes a payment option on the server by POSTing a transport object that holds its reference id
 * to the delete path. The reply is decoded as a delete response and then dropped, so the caller
 * learns of failure only through a RequestExecutorException.
 */
package no.evralia.cardboard.main.payment.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TPaymentOptionDeleteRequest;
import no.evralia.cardboard.transport.TPaymentOptionDeleteResponse;

public class DeletePaymentOptionRequest {
    private static final String PATH = "/pay/delete";
    private final RequestExecutor requestExecutor;

    public DeletePaymentOptionRequest(Context context) {
        this.requestExecutor = RequestExecutorFactory.create(context);
    }

    public void delete(String referenceId) throws RequestExecutorException {
        Request request = createDeleteRequest(referenceId);
        requestExecutor.execute(request, TPaymentOptionDeleteResponse.class);
    }

    private Request createDeleteRequest(String referenceId) {
        return RequestFactory.createPostRequest(PATH, createTransportRequest(referenceId));
    }

    /**
     * This builds the request body, and only referenceId is assigned here.
     */
    private TPaymentOptionDeleteRequest createTransportRequest(String referenceId) {
        TPaymentOptionDeleteRequest tRequest = new TPaymentOptionDeleteRequest();
        tRequest.referenceId = referenceId;
        return tRequest;
    }
}
