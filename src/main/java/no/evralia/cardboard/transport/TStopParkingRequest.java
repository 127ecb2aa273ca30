/*
 * Request naming one parking by its parkingId string.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TStopParkingRequest implements Serializable {
    public String parkingId;
}
