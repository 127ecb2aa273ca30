/*
 * Builds a GET request for the zones service's path and executes it, deserializing the body into a
 * TParkingZonesResponse. Each instance creates its own RequestExecutor from the context, and
 * ParkingZonesFacade builds a new instance for every fetch.
 */
package no.evralia.cardboard.main.parking.zone.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.login.services.client.ZonesService;
import no.evralia.cardboard.transport.TParkingZonesResponse;

public class ParkingZonesRequest {
    private final RequestExecutor requestExecutor;

    private final ZonesService service;

    public ParkingZonesRequest(Context context, ZonesService service) {
        requestExecutor = RequestExecutorFactory.create(context);
        this.service = service;
    }

    /**
     * Any failure from the executor reaches the caller as RequestExecutorException.
     */
    public TParkingZonesResponse fetchZones() throws RequestExecutorException {
        Request request = createAllZonesRequest();
        return requestExecutor.execute(request, TParkingZonesResponse.class);
    }

    private Request createAllZonesRequest() {
        return RequestFactory.createGetRequest(service.servicePath);
    }

}
