/*
 * Puts a PaymentOption into a Bundle and takes it back out under one private key; the list screen
 * uses it to read the add screen's result.
 */
package no.evralia.cardboard.main.payment;

import android.os.Bundle;

public class PaymentOptionBundleManager {

	private static final String EXTRA_PAYMENT_OPTION = "EXTRA_PAYMENT_OPTION";

	public static Bundle createBundle(PaymentOption paymentOption) {
		Bundle bundle = new Bundle();
		if (paymentOption != null) {
			bundle.putSerializable(EXTRA_PAYMENT_OPTION, paymentOption);
		}
		return bundle;
	}

	public static PaymentOption extractPaymentOption(Bundle bundle) {
		PaymentOption paymentOption = null;
		// A null bundle, or one without the key, yields null, just as createBundle leaves the
		// bundle empty for a null option.
		if (bundle != null && bundle.containsKey(EXTRA_PAYMENT_OPTION)) {
			paymentOption = (PaymentOption) bundle.getSerializable(EXTRA_PAYMENT_OPTION);
		}
		return paymentOption;
	}
}
