/*
 * A push event that carries the parking id from x-parkingId; the handler uses it to update the
 * stored parking and its notifications.
 */
package no.evralia.cardboard.push.message;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class ParkingPushEvent extends PushEvent implements Serializable {

    public final String parkingId;

    public ParkingPushEvent(PushMessageType pushMessageType, @NonNull String parkingId) {
        super(pushMessageType);
        this.parkingId = parkingId;
    }
}
