/*
 * Status response with the same session fields as TActiveParking plus a nullable price, on top of
 * the base response fields.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TParkingStatusResponse extends TBaseResponse implements Serializable {

    public String parkingId;

    public String providerId;
    public String zoneId;
    public String zoneDisplayId;
    public String regNo;

    public long secondsPassed;
    public Long totalSecondsRemaining;

    public Double price;

}
