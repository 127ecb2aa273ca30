/*
 * Checked exception for a response body that could not be turned into the requested result,
 * optionally carrying the underlying cause.
 */
package com.tortevio.aquarius_http.response;

public class ResponseStreamConverterException extends Exception {

    public ResponseStreamConverterException(String message) {
        super (message);
    }

    public ResponseStreamConverterException(String message, Throwable thr) {
        super (message, thr);
    }
}
