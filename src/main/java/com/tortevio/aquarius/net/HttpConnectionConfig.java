package com.tortevio.aquarius.net;

import com.tortevio.aquarius.utils.log.LogBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;

/**
 * What an AsyncHttpConnection needs to know about the server it talks to.
 */
public interface HttpConnectionConfig {

	/**
	 * Base of every request URL, e.g. "https://example.com/api".
	 */
	String getHost();

	/**
	 * Charset used to encode the path and the query parameters, e.g. "UTF-8".
	 */
	String getUrlEncoding();

	/**
	 * Headers added to every request, unless the request already sets a header of the same name.
	 */
	List<? extends Header> getDefaultHeaders();

	/**
	 * In milliseconds; 0 waits forever.
	 */
	int getConnectTimeout();

	/**
	 * Socket read timeout in milliseconds; 0 waits forever.
	 */
	int getConnectionResponseTimeout();

	String getUserAgent();

	LogBase getLogger();

	/**
	 * Turns the body of a 200 or 204 response into the result object.
	 */
	Marshaller getMarshaller();

	interface Marshaller {

		Object unmarshal(InputStream in) throws IOException;
	}
}
