package com.tortevio.aquarius.net;

import org.apache.http.Header;

/**
 * Result of AsyncHttpConnection.sendRequest: the outcome code, the unmarshalled body, the response
 * headers, and the error when the request failed.
 */
public class AsyncHttpResponse {

	private HttpResponseCode code;
	private Object result;
	private Header[] headers;
	private CommunicationError error;

	public HttpResponseCode getCode() {
		return code;
	}

	public void setCode(HttpResponseCode code) {
		this.code = code;
	}

	/**
	 * The object returned by the configured marshaller; null when the response had no body or the
	 * request failed.
	 */
	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	/**
	 * Null when the request failed.
	 */
	public Header[] getHeaders() {
		return headers;
	}

	public void setHeaders(Header[] headers) {
		this.headers = headers;
	}

	/**
	 * Null unless the code is FAILURE.
	 */
	public CommunicationError getError() {
		return error;
	}

	public void setError(CommunicationError error) {
		this.error = error;
	}
}
