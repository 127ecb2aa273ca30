package no.evralia.columbia.transport;

import java.io.Serializable;

/**
 * Result part of every response. The executors throw when resultCode is not SUCCESS, picking the
 * exception from errorCode.
 */
public class TBaseResponse implements Serializable {
    public TResultCode resultCode;
    public String errorCode;
    public String errorMessage;
}
