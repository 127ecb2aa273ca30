/*
 * Request naming a parking id and a boxed extension in minutes.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TExtendParkingRequest implements Serializable {
    public String parkingId;
    public Long timeExtensionMinutes;
}
