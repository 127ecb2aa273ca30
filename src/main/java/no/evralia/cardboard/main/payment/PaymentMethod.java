/*
 * A serializable description of one way to pay, so it can be passed to the add screen as an Intent
 * extra; a non-null agreementUrl makes the list ask for agreement acceptance, which is tracked per
 * methodId.
 */
package no.evralia.cardboard.main.payment;

import java.io.Serializable;

public class PaymentMethod implements Serializable {

	/**
	 * Not set by the constructor, so it stays null until setParkingProviders is called.
	 */
	public String[] parkingProviders;
	public String methodId;
	public PaymentOptionCategory category;
	public String methodName;
	public String sourceName;
	public String agreementUrl;

	public PaymentMethod(String methodId, PaymentOptionCategory category, String methodName, String sourceName,
			String agreementUrl) {
		this.methodId = methodId;
		this.category = category;
		this.methodName = methodName;
		this.sourceName = sourceName;
		this.agreementUrl = agreementUrl;
	}

	public String[] getParkingProviders() {
		return parkingProviders;
	}

	public void setParkingProviders(String[] parkingProviders) {
		this.parkingProviders = parkingProviders;
	}

}
