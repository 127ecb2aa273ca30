package no.evralia.jumbotron.transport;

/**
 * Kinds of service message. AD is shown as an advertisement.
 */
public enum TJumbotronMessageType {
    CRITICAL, IMPORTANT, INFORMATION, AD
}
