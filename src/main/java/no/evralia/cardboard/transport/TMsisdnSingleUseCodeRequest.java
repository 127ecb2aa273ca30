/*
 * Request carrying only the phone number for a single-use code.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TMsisdnSingleUseCodeRequest implements Serializable {
	public String phoneNumber;
}
