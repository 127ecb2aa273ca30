/*
 * Builds the fee-estimate request for one zone and registration number and runs it. The executor
 * is created once per instance from the context. Each fetch first fills a transport object, then
 * wraps it in a POST request to the fixed path, then executes it so the result comes back as a
 * TParkingFeeResponse.
 */
package no.evralia.cardboard.main.parking.start.price;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.transport.TParkingFeeRequest;
import no.evralia.cardboard.transport.TParkingFeeResponse;

public class ParkingFeeRequest {

	private final static String PATH = "parking/fee";

	private final RequestExecutor requestExecutor;
	private final String zoneId;
	private final String regNo;

	/**
	 * Zone and registration are fixed here, so one instance can ask for estimates at several
	 * durations.
	 */
	public ParkingFeeRequest(Context context, String zoneId, String regNo) {
		requestExecutor = RequestExecutorFactory.create(context);
		this.zoneId = zoneId;
		this.regNo = regNo;
	}

	/**
	 * Runs the request and returns the executor's result as a TParkingFeeResponse. A
	 * non-positive duration throws before anything is sent.
	 */
	public TParkingFeeResponse fetchFeeEstimate(Integer durationMinutes) throws RequestExecutorException {
		Request request = createParkingFeeRequest(durationMinutes);
		return requestExecutor.execute(request, TParkingFeeResponse.class);
	}

	private Request createParkingFeeRequest(Integer durationMinutes) {
		TParkingFeeRequest tRequest = createTransportRequest(durationMinutes);
		return RequestFactory.createPostRequest(PATH, tRequest);
	}

	private TParkingFeeRequest createTransportRequest(Integer durationMinutes) {
		TParkingFeeRequest tRequest = new TParkingFeeRequest();
		tRequest.zoneId = zoneId;
		tRequest.regNo = regNo;
		// A null duration leaves durationInMinutes unset. Zero or, for example, -5 throws
		// IllegalArgumentException, which is unchecked, so callers see it alongside the declared
		// RequestExecutorException.
		if(durationMinutes != null) {
			if (durationMinutes <= 0) {
				throw new IllegalArgumentException("Invalid parking duration! Duration: " + durationMinutes);
			}

			tRequest.durationInMinutes = durationMinutes;
		}
		return tRequest;
	}
}
