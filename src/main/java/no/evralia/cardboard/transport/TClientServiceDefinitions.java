/*
 * Serializable set of per-service settings, with one nullable sub-object per feature and a few
 * flags that have field defaults.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TClientServiceDefinitions implements Serializable {

	public String description;

	public TClientServiceRegistration registration;

	public TClientServicePayment pay;
	public TClientServiceCCPay payex;
	public TClientServiceCCPay ccpay;

	public TClientServiceZones zones;
	public TClientServiceParkingRules prules;
	public TClientServiceRealtimeFacilities pspaces;
	public TClientServicePermitProducts products;
	public TClientServiceFeedback feedback;
	public TClientServiceCharging charging;
	public TClientServiceCustomMenu cmenu;

    public TClientServiceFacilities facilities;

    /**
     * providers holds several entries while provider holds a single one, and either may be null.
     */
    public TClientServiceProviderInfo[] providers;

    public TClientServiceProviderInfo provider;

	public TClientServiceTerms terms;

    /**
     * Defaults when nothing else is set: zero extension minutes, fee calculator off, parking
     * feature on, and a user-selectable start duration.
     */
    public int extensionPeriodMinutes = 0;

    public boolean parkingFeeCalculator = false;

	public boolean parkingFeature = true;

    public TStartParkingDuration startParkingDuration = TStartParkingDuration.USER_SELECTABLE;
}
