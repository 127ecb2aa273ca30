package no.evralia.cardboard.push.message;

/**
 * Subject and body are kept as received and may be null. The handler shows a notification only
 * when the body is non-empty.
 */
public class PushMessage {

    public final String subject;
    public final String body;
    public final PushEvent pushEvent;

    /**
     * Creates a PushMessage object.
     *
     * @param subject   the push message subject
     * @param body      the push message body
     * @param pushEvent the push event, which may be null if an event was not created from the push.
     */
    public PushMessage(String subject, String body, PushEvent pushEvent) {
        this.subject = subject;
        this.body = body;
        this.pushEvent = pushEvent;
    }
}
