package com.tortevio.aquarius_http.response;

import java.io.InputStream;
import java.lang.reflect.Type;

/**
 * Turns a response body stream into an object of the requested type.
 */
public interface ResponseStreamConverter {

    /**
     * @param inputStream the response body
     * @param classType   the type to convert to
     * @return the converted object
     * @throws ResponseStreamConverterException if the stream cannot be read or converted
     */
    Object read(InputStream inputStream, Type classType) throws ResponseStreamConverterException;
}
