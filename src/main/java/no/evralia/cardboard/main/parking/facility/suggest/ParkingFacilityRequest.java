/*
 * Sends a GET request for facility availability near a location: the constructor fixes the
 * executor and endpoint path, and fetchFacility adds the coordinates as query parameters, runs the
 * request and returns the response parsed as TFacilityAvailabilityResponse.
 */
package no.evralia.cardboard.main.parking.facility.suggest;

import android.content.Context;
import android.location.Location;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TFacilityAvailabilityResponse;

public class ParkingFacilityRequest {

  private static final String PARAM_LATITUDE = "lat";
  private static final String PARAM_LONGITUDE = "lon";

  private final RequestExecutor requestExecutor;
  private final String path;

  public ParkingFacilityRequest(Context context, String path) {
    this.requestExecutor = RequestExecutorFactory.create(context);
    this.path = path;
  }

  public TFacilityAvailabilityResponse fetchFacility(Location location) throws RequestExecutorException {
    Request request = createParkingFacilityRequest(location);
    // Execution failures reach the caller as RequestExecutorException.
    return requestExecutor.execute(request, TFacilityAvailabilityResponse.class);
  }

  private Request createParkingFacilityRequest(Location location) {
    Request request = RequestFactory.createGetRequest(path);
    // String.valueOf gives Java's default double form: 59.91 stays "59.91", while magnitudes below
    // 0.001 switch to exponent form such as "1.0E-4".
    request.addParam(PARAM_LATITUDE, String.valueOf(location.getLatitude()));
    request.addParam(PARAM_LONGITUDE, String.valueOf(location.getLongitude()));
    return request;
  }

}
