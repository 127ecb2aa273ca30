/*
 * Requests the charging zones around a position by posting a TChargingZonesRequest to
 * charging/list and reading the reply into a TChargingZonesResponse, which
 * ChargingPointsResponseMapper converts. The executor is built once from the context and is reused
 * by every execute call.
 */
package no.evralia.cardboard.main.charging.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TChargingZonesRequest;
import no.evralia.cardboard.transport.TChargingZonesResponse;
import no.evralia.cardboard.transport.TPosition;

public class GetChargingPointsRequest {
    private static final String PATH = "charging/list";
    private final RequestExecutor requestExecutor;

    public GetChargingPointsRequest(Context context) {
        requestExecutor = RequestExecutorFactory.create(context);
    }

    public TChargingZonesResponse execute(Double lat, Double lng) throws RequestExecutorException {
        Request request = createPostRequest(lat, lng);
        return requestExecutor.execute(request, TChargingZonesResponse.class);
    }

    /**
     * Wraps the coordinates in a TPosition nested under the request's position field; the boxed
     * Double values are assigned without a check, so null coordinates are sent as they are.
     */
    private Request createPostRequest(Double lat, Double lng) {
        TChargingZonesRequest tRequest = new TChargingZonesRequest();
        TPosition tPosition = new TPosition();
        tPosition.latitude = lat;
        tPosition.longitude = lng;
        tRequest.position = tPosition;
        return RequestFactory.createPostRequest(PATH, tRequest);
    }

}
