/*
 * Fetches the list of active charges with a GET to charging/active and reads the reply into a
 * TChargingListResponse. The executor is built once from the context given to the constructor.
 */
package no.evralia.cardboard.main.charging.active.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TChargingListResponse;

public class GetAllActiveChargeRequest {
    private static final String PATH = "charging/active";
    private final RequestExecutor requestExecutor;

    public GetAllActiveChargeRequest(Context context) {
        requestExecutor = RequestExecutorFactory.create(context);
    }

    /**
     * Each call builds a fresh request, and failures in sending or parsing surface as
     * RequestExecutorException.
     */
    public TChargingListResponse execute() throws RequestExecutorException {
        Request request = RequestFactory.createGetRequest(PATH);
        return requestExecutor.execute(request, TChargingListResponse.class);
    }

}
