/*
 * Response holding one charging record, which is null until set.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TStartChargingResponse extends TBaseResponse implements Serializable {
    public TCharging charging;
}
