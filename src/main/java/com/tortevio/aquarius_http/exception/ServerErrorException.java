/*
 * Signals an HTTP 500 response, carrying the response body as message.
 */
package com.tortevio.aquarius_http.exception;

public class ServerErrorException extends RequestExecutorException {
    public ServerErrorException(String content) {
        super(content);
    }
}
