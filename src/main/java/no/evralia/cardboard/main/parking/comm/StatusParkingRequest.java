/*
 * Requests the current state of one parking by posting its id in a transport body to a fixed path.
 * ParkingFacade.checkParkingStatus uses the reply to update or build the stored Parking. The
 * parking id is passed per call, so the instance carries only the executor.
 */
package no.evralia.cardboard.main.parking.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TParkingStatusRequest;
import no.evralia.cardboard.transport.TParkingStatusResponse;

public class StatusParkingRequest {

    private static final String PATH = "parking/status";
    private final RequestExecutor requestExecutor;

    public StatusParkingRequest(Context context) {
        this.requestExecutor = RequestExecutorFactory.create(context);
    }

    /**
     * Runs synchronously. A failure throws RequestExecutorException, which the facade propagates
     * in most paths but swallows when it fetches elapsed seconds before a stop.
     */
    public TParkingStatusResponse checkStatus(String parkingId) throws RequestExecutorException {
        Request request = createParkingStatusRequest(parkingId);
        return requestExecutor.execute(request, TParkingStatusResponse.class);
    }

    private Request createParkingStatusRequest(String parkingId) {
        TParkingStatusRequest tRequest = createTransportRequest(parkingId);
        return RequestFactory.createPostRequest(PATH, tRequest);
    }

    private TParkingStatusRequest createTransportRequest(String parkingId) {
        TParkingStatusRequest tRequest = new TParkingStatusRequest();
        tRequest.parkingId = parkingId;
        return tRequest;
    }
}
