/*
 * Keeps one app-wide flag saying whether the terms were accepted. The flag lives in its own
 * private preferences file, behind a singleton that is created lazily.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;
import android.content.SharedPreferences;

public class AcceptTermsStore {

    private final SharedPreferences termsPreferences;
    private static final String STORAGE_FILE_NAME = "termsPrefs";
    private static final String KEY_HAS_ACCEPTED_TERMS = "KEY_HAS_ACCEPTED_TERMS";
    /**
     * Created on the first getInstance call and then reused, so any Context passed to a later call
     * is ignored.
     */
    private static AcceptTermsStore INSTANCE;

    private AcceptTermsStore(Context context) {
        this.termsPreferences = context.getSharedPreferences(STORAGE_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AcceptTermsStore getInstance(Context inContext) {
        if (INSTANCE == null) {
            INSTANCE = new AcceptTermsStore(inContext);
        }
        return INSTANCE;
    }

    public boolean hasAcceptedTerms() {
        // A key that was never written reads as false, so a fresh install starts as not accepted.
        return termsPreferences.getBoolean(KEY_HAS_ACCEPTED_TERMS, false);
    }

    public void setTermsAccepted(final boolean value) {
        // commit writes synchronously, so the flag is on disk before this returns.
        termsPreferences.edit().putBoolean(KEY_HAS_ACCEPTED_TERMS, value).commit();
    }

    public void clear() {
        // apply writes asynchronously; after removal hasAcceptedTerms falls back to false.
        termsPreferences.edit().remove(KEY_HAS_ACCEPTED_TERMS).apply();
    }


}
