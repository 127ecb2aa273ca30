/*
 * Keeps account credentials in a private SharedPreferences file and reads them back one value at a
 * time. save writes all four values in a single edit, setToken and setActiveServiceId change one
 * value, and deleteCredentials wipes the whole file. Each getter returns null when its key is
 * absent, and the has and can checks are built on those getters. Writes use apply, so the disk
 * write happens in the background while the in-memory preferences update at once.
 */
package no.evralia.cardboard.login.account;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountPersistor {
    private static final String FILE_NAME = "AccountPersistor.xml";
    private static final String KEY_USER_ID = "KEY_USER_ID";
    private static final String KEY_TOKEN = "KEY_TOKEN";
    private static final String KEY_ACTIVE_SERVICE_ID = "KEY_ACTIVE_SERVICE_ID";
    private static final String KEY_REFRESH_TOKEN = "KEY_REFRESH_TOKEN";
    private final SharedPreferences sharedPrefs;

    public AccountPersistor(Context context) {
        this.sharedPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void save(AccountDetails accountDetails) {
        sharedPrefs.edit().putLong(KEY_USER_ID, accountDetails.getUserId())
                .putString(KEY_TOKEN, accountDetails.getToken())
                .putString(KEY_REFRESH_TOKEN, accountDetails.getRefreshToken())
                .putString(KEY_ACTIVE_SERVICE_ID, accountDetails.getActiveServiceId())
                .apply();
    }

    public Long getUserId() {
        // Zero also means not stored: getLong returns 0 for a missing key, so a user id that
        // really is 0 is reported as null too.
        Long userId = sharedPrefs.getLong(KEY_USER_ID, 0);
        if (userId == 0) {
            userId = null;
        }
        return userId;
    }

    public boolean hasToken() {
        return getToken() != null;
    }

    public String getToken() {
        return sharedPrefs.getString(KEY_TOKEN, null);
    }

    public void setToken(String token) {
        // A null token removes the key instead of storing null, so hasToken is false afterwards.
        if (token != null) {
            sharedPrefs.edit().putString(KEY_TOKEN, token).apply();
        } else {
            sharedPrefs.edit().remove(KEY_TOKEN).apply();
        }
    }

    public boolean hasRefreshToken() {
        return getRefreshToken() != null;
    }

    public String getRefreshToken() {
        return sharedPrefs.getString(KEY_REFRESH_TOKEN, null);
    }

    public void setActiveServiceId(String activeServiceId) {
        sharedPrefs.edit().putString(KEY_ACTIVE_SERVICE_ID, activeServiceId).apply();
    }

    public boolean hasActiveServiceId() {
        return getActiveServiceId() != null;
    }

    public String getActiveServiceId() {
        return sharedPrefs.getString(KEY_ACTIVE_SERVICE_ID, null);
    }

    public void deleteCredentials() {
        // clear removes every key in this file, including the user id and active service id, not
        // only the tokens.
        sharedPrefs.edit().clear().apply();
    }

    /**
     * Only a stored refresh token matters here, so re-authentication is possible even when the
     * access token has been removed.
     */
    public boolean canReAuthenticate() {
        return hasRefreshToken();
    }
}
