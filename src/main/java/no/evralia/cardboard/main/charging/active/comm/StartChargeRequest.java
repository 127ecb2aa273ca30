/*
 * Starts a charging session by posting a TStartChargingRequest to charging/start and reading the
 * reply into a TStartChargingResponse. The executor is created once from the context in the
 * constructor and is reused by every execute call, and ActiveChargeMarshaller can turn the reply
 * into an ActiveCharge.
 */
package no.evralia.cardboard.main.charging.active.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TStartChargingRequest;
import no.evralia.cardboard.transport.TStartChargingResponse;

public class StartChargeRequest {
    private static final String PATH = "charging/start";
    private final RequestExecutor requestExecutor;

    public StartChargeRequest(Context context) {
        requestExecutor = RequestExecutorFactory.create(context);
    }

    public TStartChargingResponse execute(String connectorId, String regNo, String chargingZoneId, String paymentOptionId) throws RequestExecutorException {
        Request request = createPostRequest(connectorId, regNo, chargingZoneId, paymentOptionId);
        return requestExecutor.execute(request, TStartChargingResponse.class);
    }

    /**
     * Copies the four arguments unchanged into the transport body, with chargingZoneId sent as the
     * zoneId field; a null argument is assigned as it is.
     */
    private Request createPostRequest(String connectorId, String regNo, String chargingZoneId, String paymentOptionId) {
        TStartChargingRequest tRequest = new TStartChargingRequest();
        tRequest.connectorId = connectorId;
        tRequest.regNo = regNo;
        tRequest.zoneId = chargingZoneId;
        tRequest.paymentOptionId = paymentOptionId;
        return RequestFactory.createPostRequest(PATH, tRequest);
    }

}
