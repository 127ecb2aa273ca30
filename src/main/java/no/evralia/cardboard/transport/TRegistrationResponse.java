/*
 * Response that adds no fields of its own to TBaseResponse.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TRegistrationResponse extends TBaseResponse implements Serializable {
}
