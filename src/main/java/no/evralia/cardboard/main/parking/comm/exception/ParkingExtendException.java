/*
 * ServiceErrorException subtype that only forwards its message, so callers can catch this case by
 * type.
 */
package no.evralia.cardboard.main.parking.comm.exception;

import com.tortevio.aquarius_http.exception.ServiceErrorException;

public class ParkingExtendException extends ServiceErrorException {
    public ParkingExtendException(String errorMessage) {
        super(errorMessage);
    }
}
