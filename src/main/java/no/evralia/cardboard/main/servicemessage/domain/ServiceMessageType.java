package no.evralia.cardboard.main.servicemessage.domain;

/**
 * Stored by name in ServiceMessageStore, so renaming a constant loses the type of stored messages.
 */
public enum ServiceMessageType {
    CRITICAL,
    IMPORTANT,
    INFORMATION,
    ADVERTISEMENT
}
