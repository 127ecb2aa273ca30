/*
 * Ends a charging session by posting its chargingRef to charging/stop. Unlike the start and status
 * calls, the reply is read as the generic TBaseResponse from the columbia transport package, since
 * no charge data comes back from this call.
 */
package no.evralia.cardboard.main.charging.active.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TStopChargingRequest;
import no.evralia.columbia.transport.TBaseResponse;

public class StopChargeRequest {
    private static final String PATH = "charging/stop";
    private final RequestExecutor requestExecutor;

    public StopChargeRequest(Context context) {
        requestExecutor = RequestExecutorFactory.create(context);
    }

    /**
     * Failures in sending or parsing surface as RequestExecutorException; the base fields the
     * server sent are returned without any check made here.
     */
    public TBaseResponse execute(String chargingRef) throws RequestExecutorException {
        Request request = createPostRequest(chargingRef);
        return requestExecutor.execute(request, TBaseResponse.class);
    }

    private Request createPostRequest(String chargingRef) {
        TStopChargingRequest tRequest = new TStopChargingRequest();
        tRequest.chargingRef = chargingRef;
        return RequestFactory.createPostRequest(PATH, tRequest);
    }
}
