package com.tortevio.aquarius_http.config;

import com.squareup.okhttp.MediaType;

import java.util.Map;

/**
 * Connection settings a {@link com.tortevio.aquarius_http.RequestExecutorImpl} reads for every
 * request: host, timeouts, headers and the media type of post content.
 */
public interface HttpConnectionConfig {

    /**
     * Base URL that request paths are appended to.
     */
    String getHost();

    /**
     * Connect timeout in seconds.
     */
    int getConnectTimeout();

    /**
     * Read timeout in seconds.
     */
    int getConnectionResponseTimeout();

    /**
     * Sent as the User-Agent header, overriding any other value.
     */
    String getUserAgent();

    /**
     * Headers sent with every request; a request's own headers override them.
     */
    Map<String, String> getDefaultHeaders();

    /**
     * Media type of string post content.
     */
    MediaType getMediaType();

    /**
     * Tag used when logging requests and responses.
     */
    String getLogTag();
}
