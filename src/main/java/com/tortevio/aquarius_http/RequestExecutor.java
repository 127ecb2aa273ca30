package com.tortevio.aquarius_http;

/**
 * Runs a {@link com.tortevio.aquarius_http.request.Request} and converts the response to the given
 * type. T names the result type an executor is meant for; the result is typed per call through
 * {@link TypedResultExecutor#execute}, so a raw RequestExecutor still returns the requested type.
 */
public interface RequestExecutor<T> extends TypedResultExecutor {
}
