package com.tortevio.aquarius.net;

/**
 * Why a request failed: the exception met while sending it or reading its response, such as
 * HttpInvalidStatusCodeException, ForcedUpdateException, UnexpectedResponseException or a plain
 * IOException from the connection.
 */
public class CommunicationError {

	private final Exception exception;

	public CommunicationError(Exception exception) {
		this.exception = exception;
	}

	public Exception getException() {
		return exception;
	}
}
