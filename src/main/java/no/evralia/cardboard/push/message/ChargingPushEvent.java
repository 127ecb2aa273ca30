/*
 * A push event that carries the charging reference from x-chargingRef, so broadcast receivers can
 * tell which charge it concerns.
 */
package no.evralia.cardboard.push.message;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class ChargingPushEvent extends PushEvent implements Serializable {

    public final String chargingRef;

    public ChargingPushEvent(PushMessageType pushMessageType, @NonNull String chargingRef) {
        super(pushMessageType);
        this.chargingRef = chargingRef;
    }

}
