/*
 * Fetches the user's active parkings with a single GET to a fixed relative path. The response is
 * returned as is, and ParkingFacade.fetchActive merges it into its store.
 */
package no.evralia.cardboard.main.parking.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TActiveParkingResponse;

public class ActiveParkingRequest {

    private static final String PATH = "parking/active";
    private final RequestExecutor requestExecutor;

    public ActiveParkingRequest(Context context) {
        this.requestExecutor = RequestExecutorFactory.create(context);
    }

    /**
     * Runs synchronously and returns the reply as a TActiveParkingResponse. Any failure surfaces
     * as RequestExecutorException.
     */
    public TActiveParkingResponse execute() throws RequestExecutorException {
        Request request = RequestFactory.createGetRequest(PATH);
        return requestExecutor.execute(request, TActiveParkingResponse.class);
    }
}
