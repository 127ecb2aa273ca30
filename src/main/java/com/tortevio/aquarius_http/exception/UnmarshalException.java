/*
 * IOException subtype for failures while decoding content; the message is optional.
 */
package com.tortevio.aquarius_http.exception;

import java.io.IOException;

public class UnmarshalException extends IOException {

    public UnmarshalException() {
        super();
    }

    public UnmarshalException(String message) {
        super(message);
    }
}
