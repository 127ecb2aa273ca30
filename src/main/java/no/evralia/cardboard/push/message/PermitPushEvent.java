/*
 * A push event that carries the permit id from x-permitId, so broadcast receivers can tell which
 * permit changed.
 */
package no.evralia.cardboard.push.message;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class PermitPushEvent extends PushEvent implements Serializable {

    public final String permitId;

    public PermitPushEvent(PushMessageType pushMessageType, @NonNull String permitId) {
        super(pushMessageType);
        this.permitId = permitId;
    }

}
