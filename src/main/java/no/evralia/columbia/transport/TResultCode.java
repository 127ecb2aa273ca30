package no.evralia.columbia.transport;

/**
 * Outcome of a request. Only SUCCESS is named by the client; Gson reads any other value as null,
 * which counts as a failure.
 */
public enum TResultCode {
    SUCCESS
}
