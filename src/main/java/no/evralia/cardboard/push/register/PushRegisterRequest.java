/*
 * Posts a push token to the push/register endpoint, together with the user and device IDs copied
 * from PushData at construction. register builds the transport object, wraps it as a POST and runs
 * it through the executor, expecting a base response.
 */
package no.evralia.cardboard.push.register;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.columbia.transport.TBaseResponse;
import no.evralia.houston.push.transport.TPushRegisterRequest;

public class PushRegisterRequest {
    private static final String PATH = "push/register";

    private final RequestExecutor requestExecutor;

    /**
     * Copied once, so a user ID that was null when the facade was built stays null in every
     * request from this instance.
     */
    private final String userId;
    private final String deviceId;

    public PushRegisterRequest(Context context, PushData pushData) {
        this.requestExecutor = RequestExecutorFactory.create(context);
        this.userId = pushData.userId;
        this.deviceId = pushData.deviceId;
    }

    public void register(String pushToken) throws RequestExecutorException {
        Request request = createPostRequest(pushToken);
        // The parsed response is discarded; what matters to callers is whether this call throws.
        requestExecutor.execute(request, TBaseResponse.class);
    }

    private Request createPostRequest(String pushToken) {
        return RequestFactory.createPostRequest(PATH, createTransportRequest(pushToken));
    }

    private TPushRegisterRequest createTransportRequest(String pushToken) {
        TPushRegisterRequest request = new TPushRegisterRequest();
        request.pushToken = pushToken;
        request.userId = userId;
        request.deviceId = deviceId;
        return request;
    }
}
