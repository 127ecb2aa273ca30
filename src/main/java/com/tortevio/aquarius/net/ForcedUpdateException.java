package com.tortevio.aquarius.net;

import java.io.IOException;

/**
 * Thrown for a non-OK response carrying the header "X-Client-Upgrade: force": the server no longer
 * accepts this client version.
 */
public class ForcedUpdateException extends IOException {

	public ForcedUpdateException() {
		super("Client upgrade forced by server");
	}
}
