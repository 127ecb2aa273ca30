/*
 * Looks up the parking zone for a location by sending a GET to the configured path with latitude
 * and longitude as parameters and parsing the reply as a TParkingZoneResponse. The call blocks
 * until the executor returns, and in this code it is made from a background task.
 */
package no.evralia.cardboard.main.parking.zone.suggest;

import android.content.Context;
import android.location.Location;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TParkingZoneResponse;

public class ParkingZoneRequest {
    private static final String PARAM_LATITUDE = "lat";
    private static final String PARAM_LONGITUDE = "lon";

    private final RequestExecutor requestExecutor;
    private final String path;

    public ParkingZoneRequest(Context context, String path) {
        this.requestExecutor = RequestExecutorFactory.create(context);
        this.path = path;
    }

    public TParkingZoneResponse fetchZone(Location location) throws RequestExecutorException {
        Request request = createParkingZoneRequest(location);
        return requestExecutor.execute(request, TParkingZoneResponse.class);
    }

    private Request createParkingZoneRequest(Location location) {
        Request request = RequestFactory.createGetRequest(path);
        // String.valueOf on a double ignores the locale and uses a dot, e.g. 59.91 becomes
        // "59.91", though values below 0.001 in magnitude come out in exponent form such as
        // "1.0E-4".
        request.addParam(PARAM_LATITUDE, String.valueOf(location.getLatitude()));
        request.addParam(PARAM_LONGITUDE, String.valueOf(location.getLongitude()));
        return request;
    }
}
