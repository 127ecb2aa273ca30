/*
 * Asks the server for the current state of one charging session by posting its chargingRef to
 * charging/status and returns the reply as a TChargingStatusResponse. The executor is made once
 * from the context at construction and is shared by all execute calls.
 */
package no.evralia.cardboard.main.charging.active.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TChargingStatusRequest;
import no.evralia.cardboard.transport.TChargingStatusResponse;

public class StatusChargeRequest {
    private static final String PATH = "charging/status";
    private final RequestExecutor requestExecutor;

    public StatusChargeRequest(Context context) {
        requestExecutor = RequestExecutorFactory.create(context);
    }

    public TChargingStatusResponse execute(String chargingRef) throws RequestExecutorException {
        Request request = createPostRequest(chargingRef);
        return requestExecutor.execute(request, TChargingStatusResponse.class);
    }

    /**
     * Only chargingRef is set on the transport body, and RequestFactory builds the POST from it
     * with the status path.
     */
    private Request createPostRequest(String chargingRef) {
        TChargingStatusRequest tRequest = new TChargingStatusRequest();
        tRequest.chargingRef = chargingRef;
        return RequestFactory.createPostRequest(PATH, tRequest);
    }

}
