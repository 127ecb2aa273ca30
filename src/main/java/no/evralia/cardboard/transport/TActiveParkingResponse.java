/*
 * Response holding an array of active parkings, which is null until set.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TActiveParkingResponse extends TBaseResponse implements Serializable {
    public TActiveParking[] items;
}
