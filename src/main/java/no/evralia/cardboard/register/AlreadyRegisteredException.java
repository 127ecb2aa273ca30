/*
 * Service error type that RegisterActivity handles by clearing the account token and opening
 * login.
 */
package no.evralia.cardboard.register;

import com.tortevio.aquarius_http.exception.ServiceErrorException;

public class AlreadyRegisteredException extends ServiceErrorException {
    public AlreadyRegisteredException(String errorMessage) {
        super(errorMessage);
    }
}
