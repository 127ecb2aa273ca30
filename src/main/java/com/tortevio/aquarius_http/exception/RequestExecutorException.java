package com.tortevio.aquarius_http.exception;

/**
 * Generic Exception to wrap some error in the request specification, network or response parsing
 */
public class RequestExecutorException extends Exception {
    /**
     * Base of every failure from execute. Subclasses are rethrown unchanged.
     */
    public RequestExecutorException(String detailMessage) {
        super(detailMessage);
    }

    public RequestExecutorException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
