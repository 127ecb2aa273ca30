/*
 * Serializable stored payment option with caption, expiry string, provider list, category and
 * flags for editing and deletion.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TPaymentOption implements Serializable {
	public String referenceId;
	public String caption;
	public String expiryDate;
	public String[] parkingProviders;
	public boolean editable;
    public boolean deletable;
	public String sourceName;
	public TPaymentOptionCategory category;
}
