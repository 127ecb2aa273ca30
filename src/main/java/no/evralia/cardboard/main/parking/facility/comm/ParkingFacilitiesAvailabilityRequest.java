/*
 * Fetches facility availability with one GET request to the path held by the given
 * FacilitiesService, and returns the body mapped to a TFacilityAvailabilityResponse. The executor
 * is built once per instance from the Android context, so one instance can serve repeated fetches.
 */
package no.evralia.cardboard.main.parking.facility.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.login.services.client.FacilitiesService;
import no.evralia.cardboard.transport.TFacilityAvailabilityResponse;

public class ParkingFacilitiesAvailabilityRequest {
    private final RequestExecutor requestExecutor;
    private final FacilitiesService service;

    public ParkingFacilitiesAvailabilityRequest(Context context, FacilitiesService service) {
        this.requestExecutor = RequestExecutorFactory.create(context);
        this.service = service;
    }

    /**
     * Returns on the calling thread once the executor has finished, with no caching, so each call
     * sends a fresh request; executor errors propagate as RequestExecutorException.
     */
    public TFacilityAvailabilityResponse fetchFacilities() throws RequestExecutorException {
        Request request = createAllFacilitiesRequest();
        return requestExecutor.execute(request, TFacilityAvailabilityResponse.class);
    }

    private Request createAllFacilitiesRequest() {
        return RequestFactory.createGetRequest(this.service.servicePath);
    }
}
