/*
 * Reports an application-level error found in a decoded result, optionally keeping that result so
 * callers can inspect it.
 */
package com.tortevio.aquarius_http.exception;

public class ServiceErrorException extends RequestExecutorException {

    private final Object result;

    public ServiceErrorException(String message, Object result) {
        super(message);
        this.result = result;
    }

    public ServiceErrorException(String message) {
        super(message);
        this.result = null;
    }


    public Object getResult() {
        return result;
    }
}
