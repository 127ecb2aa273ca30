/*
 * Asks the server to begin a parking for a zone and registration number fixed at construction,
 * optionally with a duration and a payment option. The arguments are checked and copied into a
 * transport object. That object is posted as the body, and the reply is returned to
 * ParkingFacade.startParking, which turns it into a Parking.
 */
package no.evralia.cardboard.main.parking.comm;

import android.content.Context;

import com.tortevio.aquarius_http.RequestExecutor;
import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import no.evralia.cardboard.comm.RequestExecutorFactory;
import no.evralia.cardboard.comm.RequestFactory;
import no.evralia.cardboard.main.payment.PaymentOption;
import no.evralia.cardboard.transport.TStartParkingRequest;
import no.evralia.cardboard.transport.TStartParkingResponse;

public class StartParkingRequest {

    private static final String PATH = "/parking/start";
    private final RequestExecutor requestExecutor;
    private final String zoneId;
    private final String regNumber;

    public StartParkingRequest(Context context, String zoneId, String regNumber) {
        this.requestExecutor = RequestExecutorFactory.create(context);
        this.zoneId = zoneId;
        this.regNumber = regNumber;
    }

    public TStartParkingResponse startParking(Long durationMinutes, PaymentOption paymentOption) throws RequestExecutorException {
        Request request = createStartParkingRequest(durationMinutes, paymentOption);
        return requestExecutor.execute(request, TStartParkingResponse.class);
    }

    private Request createStartParkingRequest(Long durationMinutes, PaymentOption paymentOption) {
        TStartParkingRequest tRequest = createTransportRequest(durationMinutes, paymentOption);
        return RequestFactory.createPostRequest(PATH, tRequest);
    }

    /**
     * A null duration leaves durationInMinutes unset, and a positive one is copied. Zero or a
     * negative value throws IllegalArgumentException before any request is sent; for example, a
     * duration of 0 fails with a message ending in "Duration: 0". A null payment option leaves
     * paymentOptionId unset; otherwise its reference id is sent.
     */
    private TStartParkingRequest createTransportRequest(Long durationMinutes, PaymentOption paymentOption) {
        TStartParkingRequest tRequest = new TStartParkingRequest();
        tRequest.zoneId = zoneId;
        tRequest.regNo = regNumber;
        if (durationMinutes != null) {
            if (durationMinutes > 0L) {
                tRequest.durationInMinutes = durationMinutes;
            } else {
                throw new IllegalArgumentException("Invalid parking duration! Duration: " + durationMinutes);
            }
        }
        if (paymentOption != null) {
            tRequest.paymentOptionId = paymentOption.getReferenceId();
        }
        return tRequest;
    }

}
