/*
 * Response holding a user id, two tokens and the parking service list.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TClientVerificationResponse extends TBaseResponse implements Serializable {
    /**
     * Primitive, so it reads 0 when not set.
     */
    public long userId;
    public String token;
    public String refreshToken;
    public String activeParkingServiceId;
    public TParkingService[] parkingServices;
}
