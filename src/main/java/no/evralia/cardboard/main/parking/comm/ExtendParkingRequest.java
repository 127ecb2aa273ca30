/*
 * Asks the server to lengthen one parking. The parking id is fixed at construction, and each
 * extend call combines it with a minute count in a transport object. That object is posted as the
 * request body, and the server's reply is returned. ParkingFacade.extendParking creates one
 * instance per extension and checks that the reply names the same parking.
 */
package no.evralia.cardboard.main.parking.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TExtendParkingRequest;
import no.evralia.cardboard.transport.TExtendParkingResponse;

public class ExtendParkingRequest {

    private static final String PATH = "parking/extend";
    private final RequestExecutor requestExecutor;
    private final String parkingId;

    public ExtendParkingRequest(Context context, String parkingId) {
        this.requestExecutor = RequestExecutorFactory.create(context);
        this.parkingId = parkingId;
    }

    /**
     * The minute count is copied into the body as given, with no range check here, so its validity
     * is left to the server. Failures come back as RequestExecutorException.
     */
    public TExtendParkingResponse extend(Long extendMinutes) throws RequestExecutorException {
        Request request = createExtendParkingRequest(extendMinutes);
        return requestExecutor.execute(request, TExtendParkingResponse.class);
    }

    private Request createExtendParkingRequest(Long extendMinutes) {
        TExtendParkingRequest tRequest = createTransportRequest(extendMinutes);
        return RequestFactory.createPostRequest(PATH, tRequest);
    }

    private TExtendParkingRequest createTransportRequest(Long extendMinutes) {
        TExtendParkingRequest tRequest = new TExtendParkingRequest();
        tRequest.parkingId = parkingId;
        tRequest.timeExtensionMinutes = extendMinutes;
        return tRequest;
    }

}
