package no.evralia.cardboard.push.message;

import java.io.Serializable;

/**
 * An event carried by a push message. Serializable so it can be broadcast in a Bundle. Types with
 * an id use the subclasses; the others come as a plain PushEvent.
 */
public class PushEvent implements Serializable {

    public final PushMessageType type;

    public PushEvent(PushMessageType type) {
        this.type = type;
    }
}
