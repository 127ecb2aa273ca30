/*
 * Result of acquiring a permit: the permit and its receipt beside the base response fields.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

import no.evralia.columbia.transport.TBaseResponse;

public class TPermitAquisitionResponse extends TBaseResponse implements Serializable {

	public TPermit permit;
	public TPermitReceipt receipt;
}
