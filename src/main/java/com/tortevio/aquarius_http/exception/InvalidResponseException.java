/*
 * Signals an unclassified failed HTTP response; its message is the error body.
 */
package com.tortevio.aquarius_http.exception;

public class InvalidResponseException extends RequestExecutorException {
    public InvalidResponseException(String content) {
        super(content);
    }
}
