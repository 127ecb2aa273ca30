/*
 * Stores a phone number in a Bundle under one fixed key and reads it back, giving null when the
 * bundle is null or lacks the key.
 */
package no.evralia.cardboard.login;

import android.os.Bundle;

public class PhoneNumberBundleManager {

    private static final String EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER";

    public static Bundle create(final String phoneNumber) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PHONE_NUMBER, phoneNumber);
        return bundle;
    }

    public static String extractPhoneNumber(final Bundle bundle) {
        return bundle != null && bundle.containsKey(EXTRA_PHONE_NUMBER) ? bundle.getString(EXTRA_PHONE_NUMBER) : null;
    }
}
