/*
 * Signals a 401 or 403 HTTP response, with its body as message; a helper searches cause chains for
 * it.
 */
package com.tortevio.aquarius_http.exception;

public class UnauthorizedException extends RequestExecutorException {
    public UnauthorizedException(String body) {
        super(body);
    }


    /**
     * Checks only the causes, never ex itself, and needs an exact class match, so subclasses are
     * not counted.
     */
    public static boolean isCausedByUnauthorizedException(Exception ex) {

        boolean unauthorized = false;
        Throwable cause = ex.getCause();

        while (cause != null && !unauthorized) {
            if (cause.getClass().equals(UnauthorizedException.class)) {
                unauthorized = true;
            }
            cause = cause.getCause();
        }

        return unauthorized;
    }
}
