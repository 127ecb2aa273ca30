/*
 * Failure raised when re-authentication cannot go ahead, with a default or caller-supplied
 * message. As a RequestExecutorException, it passes through the same throws clauses as request
 * errors.
 */
package no.evralia.cardboard.login.comm;

import com.tortevio.aquarius_http.exception.RequestExecutorException;

public class ReAuthException extends RequestExecutorException {

    public ReAuthException() {
        super("Could not re-authenticate");
    }

    public ReAuthException(String msg) {
        super(msg);
    }
}
