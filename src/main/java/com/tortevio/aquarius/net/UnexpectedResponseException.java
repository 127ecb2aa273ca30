package com.tortevio.aquarius.net;

import java.io.IOException;

/**
 * Thrown when a response does not have the expected form, such as a Content-Type that does not
 * match the request.
 */
public class UnexpectedResponseException extends IOException {

	public UnexpectedResponseException(String message) {
		super(message);
	}
}
