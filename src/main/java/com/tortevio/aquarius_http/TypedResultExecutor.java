package com.tortevio.aquarius_http;

import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import java.lang.reflect.Type;

/**
 * The execute method of {@link RequestExecutor}. It stands in a type without type parameters so
 * that its result is typed by the caller even where a RequestExecutor is used raw.
 */
public interface TypedResultExecutor {

    /**
     * Sends the request and converts the response body to responseType.
     *
     * @param request      what to send
     * @param responseType the type the response is converted to
     * @return the converted response, or null when there is none (e.g. 204)
     * @throws RequestExecutorException on any failure of the request, the network or the conversion
     */
    <R> R execute(Request request, Type responseType) throws RequestExecutorException;
}
