/*
 * Retrieves the parking facility list with one GET request to the service's configured path, and a
 * context-built executor maps the body into TParkingFacilitiesResponse. Each fetchFacilities call
 * sends a new request and keeps no result; ParkingFacilityFacade in this document does the
 * caching.
 */
package no.evralia.cardboard.main.parking.facility.comm;

import android.content.Context;
import android.util.Log;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.login.services.client.FacilitiesService;
import no.evralia.cardboard.transport.TParkingFacilitiesResponse;

public class ParkingFacilitiesRequest {
    private final RequestExecutor requestExecutor;
    private final FacilitiesService service;

    public ParkingFacilitiesRequest(Context context, FacilitiesService service) {
        requestExecutor = RequestExecutorFactory.create(context);
        // Logs the path at verbose level under a fixed tag; it reads service before the field is
        // assigned, so a null service fails here.
        Log.v("TAG", "PATHORINO: " +service.servicePath);
        this.service = service;
    }

    public TParkingFacilitiesResponse fetchFacilities() throws RequestExecutorException {
        Request request = createAllFacilitiesRequest();
        return requestExecutor.execute(request, TParkingFacilitiesResponse.class);
    }


    private Request createAllFacilitiesRequest() {
        return RequestFactory.createGetRequest(this.service.servicePath);
    }
}
