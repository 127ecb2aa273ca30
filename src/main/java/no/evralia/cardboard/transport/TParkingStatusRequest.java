/*
 * Request naming one parking by id to query its status.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TParkingStatusRequest implements Serializable {
    public String parkingId;
}
