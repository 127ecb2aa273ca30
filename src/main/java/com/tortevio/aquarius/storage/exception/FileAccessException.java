package com.tortevio.aquarius.storage.exception;

/**
 * Thrown when a stored file exists but cannot be read or written.
 */
public class FileAccessException extends RuntimeException {

	public FileAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
