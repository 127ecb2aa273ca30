/*
 * A serializable saved payment option that is passed between screens in a Bundle; referenceId and
 * createdAt are fixed at construction, while the display fields stay public and mutable.
 */
package no.evralia.cardboard.main.payment;

import java.io.Serializable;
import java.util.Date;

public class PaymentOption implements Serializable {

	public String sourceName;
	public String caption;
	public Date expiryDate;
	public boolean deletable;
	public boolean editable;
	public PaymentOptionCategory category;
	/**
	 * Set separately through setParkingProviders, and null until then.
	 */
	public String[] parkingProviders;

	private final String referenceId;
	private final Long createdAt;

	public PaymentOption(String referenceId, Long createdAt, String sourceName, String caption, Date expiryDate,
			boolean deletable, boolean editable, PaymentOptionCategory category) {
		this.referenceId = referenceId;
		// When no creation time is given, the current clock time in milliseconds is used, so
		// createdAt is never null.
		this.createdAt = (createdAt != null) ? createdAt : System.currentTimeMillis();
		this.sourceName = sourceName;
		this.caption = caption;
		this.expiryDate = expiryDate;
		this.deletable = deletable;
		this.editable = editable;
		this.category = category;
	}

	public void setParkingProviders(String[] parkingProviders) {
		this.parkingProviders = parkingProviders;
	}

	public String[] getParkingProviders() {
		return parkingProviders;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public Long getCreatedAt() {
		return createdAt;
	}
}
