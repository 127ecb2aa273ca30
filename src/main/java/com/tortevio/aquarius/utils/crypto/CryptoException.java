package com.tortevio.aquarius.utils.crypto;

/**
 * Thrown whenever an exception is occured during ciphering.
 *
 */
public class CryptoException extends Exception {

    /**
     * 
     * @param string Message of the error.
     * @param caught The exception that occured.
     */
    public CryptoException(String string, Exception caught) {
        // Keeps both message and cause, so the underlying failure appears in the stack trace.
        super(string, caught);
    }

    /**
     * Constructor.
     * @param caught The exception that occured.
     */
    public CryptoException(Throwable caught) {
        // With no message given, the message is taken from the cause's toString.
        super(caught);
    }

    /**
     * Constructor.
     * @param message The message of the error.
     */
    public CryptoException(String message) {
        super(message);
    }

}
