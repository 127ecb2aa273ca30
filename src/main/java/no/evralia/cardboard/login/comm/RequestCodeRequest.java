/*
 * Asks the backend to send a single-use code to a phone number. The number is fixed when the
 * object is built, and execute posts it to the suc-request path. The response is parsed as a base
 * response and thrown away, so success shows only as execute returning without an exception.
 */
package no.evralia.cardboard.login.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TMsisdnSingleUseCodeRequest;
import no.evralia.columbia.transport.TBaseResponse;

public class RequestCodeRequest {

    private final String phoneNumber;
    private final RequestExecutor requestExecutor;
    private static final String PATH = "client/suc-request";

    /**
     * Each instance creates its own executor from the given context.
     */
    public RequestCodeRequest(Context context, String number) {
        this.requestExecutor = RequestExecutorFactory.create(context);
        this.phoneNumber = number;
    }

    public void execute() throws RequestExecutorException {
        Request request = createPostRequest(phoneNumber);
        requestExecutor.execute(request, TBaseResponse.class);
    }

    private Request createPostRequest(String phoneNumber) {
        TMsisdnSingleUseCodeRequest tRequest = new TMsisdnSingleUseCodeRequest();
        tRequest.phoneNumber = phoneNumber;
        return RequestFactory.createPostRequest(PATH, tRequest);
    }

}
