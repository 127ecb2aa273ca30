/*
 * Keeps a single email address in a private SharedPreferences file under a fixed key, so a value
 * stored once can be read back on later runs.
 */
package no.evralia.cardboard.main.history.details;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class EmailAddressStore {
    private static final String EMAIL_KEY = "EMAIL_KEY";
    private static final String FILE_NAME = "EmailAdressStore";
    private final SharedPreferences sharedPrefs;

    public EmailAddressStore(@NonNull Context context) {
        this.sharedPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setEmailAddress(String emailAdress) {
        // apply writes to disk asynchronously; getEmailAddress returns null until an address has
        // been stored.
        sharedPrefs.edit().putString(EMAIL_KEY, emailAdress).apply();
    }

    public String getEmailAddress() {
        return sharedPrefs.getString(EMAIL_KEY, null);
    }
}
