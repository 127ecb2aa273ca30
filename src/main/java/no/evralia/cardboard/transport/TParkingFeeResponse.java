/*
 * Response with a boxed price, which may be null.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TParkingFeeResponse extends TBaseResponse implements Serializable {
    public Double price;
}
