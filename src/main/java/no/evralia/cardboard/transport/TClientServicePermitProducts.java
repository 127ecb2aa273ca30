/*
 * Serializable holder of four path strings for permit products, the user's permits, acquiring and
 * updating.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TClientServicePermitProducts implements Serializable {
	public String pathToPermitProducts;
	public String pathToMyPermits;
	public String pathToAquirePermit;
	public String pathToUpdatePermit;
}
