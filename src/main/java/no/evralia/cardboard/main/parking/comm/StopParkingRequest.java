/*
 * Ends one parking on the server by posting its id in a transport body to a fixed path and
 * returning the reply. ParkingFacade.stopParking copies the price from that reply onto the
 * Parking. The id is passed per call rather than at construction.
 */
package no.evralia.cardboard.main.parking.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TStopParkingRequest;
import no.evralia.cardboard.transport.TStopParkingResponse;

public class StopParkingRequest {

    private static final String PATH = "parking/stop";
    private final RequestExecutor requestExecutor;

    public StopParkingRequest(Context context) {
        this.requestExecutor = RequestExecutorFactory.create(context);
    }

    /**
     * Runs synchronously. The facade treats a ParkingEndedException from this call as an already
     * ended parking and checks its status instead of failing.
     */
    public TStopParkingResponse stopParking(String parkingId) throws RequestExecutorException {
        Request request = createStopParkingRequest(parkingId);
        return requestExecutor.execute(request, TStopParkingResponse.class);
    }

    private Request createStopParkingRequest(String parkingId) {
        TStopParkingRequest tRequest = createTransportRequest(parkingId);
        return RequestFactory.createPostRequest(PATH, tRequest);
    }

    private TStopParkingRequest createTransportRequest(String parkingId) {
        TStopParkingRequest tRequest = new TStopParkingRequest();
        tRequest.parkingId = parkingId;
        return tRequest;
    }

}
