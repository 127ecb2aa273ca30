package com.tortevio.aquarius.net;

import java.io.IOException;

/**
 * Thrown when a response has a status code other than 200 or 204.
 */
public class HttpInvalidStatusCodeException extends IOException {

	private final int statusCode;

	public HttpInvalidStatusCodeException(int statusCode) {
		super("Invalid http status code: " + statusCode);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
