/*
 * Builds and runs the registration-number lookup: a GET request on the "vehicle/lookup" path
 * carries the plate as the regNo parameter and is run by an executor made once per instance from
 * the given context. The reply is parsed into a TVehicleInfoResponse, and executor failures reach
 * the caller as RequestExecutorException.
 */
package no.evralia.cardboard.main.vehicle.search;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TVehicleInfoResponse;

public class VehicleSearchRequest {

    private final static String PATH = "vehicle/lookup";
    private final RequestExecutor requestExecutor;

    public VehicleSearchRequest(final Context context) {
        requestExecutor = RequestExecutorFactory.create(context);
    }

    public TVehicleInfoResponse searchVehicleNumberPlate(final String numberPlate) throws RequestExecutorException {
        Request request = createVehicleSearchRequest(numberPlate);

        return requestExecutor.execute(request, TVehicleInfoResponse.class);
    }

    private Request createVehicleSearchRequest(final String numberPlate) {
        Request request = RequestFactory.createGetRequest(PATH);
        request.addParam("regNo", numberPlate);
        return request;
    }

}
