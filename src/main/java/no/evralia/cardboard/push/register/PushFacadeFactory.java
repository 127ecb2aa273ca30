/*
 * Builds a PushFacade from a PushData holding the configured sender ID, the account's user ID as
 * text and a stable device ID.
 */
package no.evralia.cardboard.push.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.UUID;

import no.evralia.cardboard.R;
import no.evralia.cardboard.login.account.AccountPersistor;

public class PushFacadeFactory {
    public static PushFacade create(Context context) {
        PushData pushData = createPushData(context);
        return new PushFacade(context, pushData);
    }

    private static PushData createPushData(Context context) {
        PushData pushData = new PushData();
        pushData.gcmSenderId = context.getString(R.string.gcm_defaultSenderId);
        pushData.userId = getUserId(context);
        pushData.deviceId = getDeviceId(context);

        return pushData;
    }

    private static String getUserId(Context context) {
        AccountPersistor accountPersistor = new AccountPersistor(context);
        Long userId = accountPersistor.getUserId();

        // A missing account gives a null user ID, and 42L becomes "42".
        return (userId == null) ? null : String.valueOf(userId);
    }

    /**
     * The device ID is read from the default preferences. The first call falls back to ANDROID_ID
     * and then to a random UUID.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        String KEY = "deviceId";
        String deviceId = sharedPrefs.getString(KEY, null);

        if (deviceId == null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
            }

            // Saving under the same key means the fallbacks run only once per preference store,
            // and later calls return the same value.
            sharedPrefs.edit().putString(KEY, deviceId).apply();
        }

        return deviceId;
    }
}
