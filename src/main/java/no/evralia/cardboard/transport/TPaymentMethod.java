/*
 * Serializable payment method with id, name, agreement link, source, category and the providers it
 * applies to.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TPaymentMethod implements Serializable {
    
	public String pmid;
	public String name;
    public String agreementUrl;
	public String sourceName;
	public TPaymentOptionCategory category;
	public String[] parkingProviders;
}
