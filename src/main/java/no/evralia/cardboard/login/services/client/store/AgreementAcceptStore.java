/*
 * Remembers, for each payment-method id, whether its agreement was accepted. The id itself is the
 * key in a private preferences file.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class AgreementAcceptStore {
    private static final String FILE_NAME = "AgreementAcceptStore";

    private final SharedPreferences sharedPrefs;

    public AgreementAcceptStore(@NonNull Context context) {
        sharedPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setAgreementAccepted(String methodId, boolean accept) {
        sharedPrefs.edit().putBoolean(methodId, accept).apply();
    }

    public boolean isAgreementAccepted(final String methodId) {
        // A null or empty id answers false without reading, and an id that was never stored also
        // reads false.
        return !TextUtils.isEmpty(methodId) ? sharedPrefs.getBoolean(methodId, false) : false;
    }


}
