/*
 * Response holding one permit object; the field stays null until set.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TPermitUpdateResponse extends TBaseResponse implements Serializable {
    public TPermit permit;
}
