/*
 * Posts the user and device IDs captured from PushData to push/unregister and ignores the response
 * body.
 */
package no.evralia.cardboard.push.register;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.columbia.transport.TBaseResponse;
import no.evralia.houston.push.transport.TPushUnregisterRequest;

public class PushUnregisterRequest {
    private static final String PATH = "push/unregister";

    private final RequestExecutor requestExecutor;

    /**
     * Only these two values go into the request body; no push token is included.
     */
    private final String userId;
    private final String deviceId;

    public PushUnregisterRequest(Context context, PushData pushData) {
        this.requestExecutor = RequestExecutorFactory.create(context);
        this.userId = pushData.userId;
        this.deviceId = pushData.deviceId;
    }

    /**
     * A RequestExecutorException propagates to the caller, and PushFacade.unregister catches it.
     */
    public void unregister() throws RequestExecutorException {
        Request request = createPostRequest();
        requestExecutor.execute(request, TBaseResponse.class);
    }

    private Request createPostRequest() {
        // A fresh transport object is built on each call, carrying the same two IDs.
        return RequestFactory.createPostRequest(PATH, createTransportRequest());
    }

    private TPushUnregisterRequest createTransportRequest() {
        TPushUnregisterRequest request = new TPushUnregisterRequest();
        request.userId = userId;
        request.deviceId = deviceId;
        return request;
    }
}
