// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase, not in the build). It issues
// a push token without Google's servers: a random one, made on first use and kept in the
// SharedPreferences of the process's Application (found through AppGlobals, as the real library
// finds it through its init provider), so the token stays the same for the install.
package com.google.firebase.iid;

import android.app.AppGlobals;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public final class FirebaseInstanceId {

    private static final String PREFERENCES_NAME = "com.google.android.gms.appid";
    private static final String KEY_TOKEN = "token";

    private static FirebaseInstanceId instance;

    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    /**
     * @throws IllegalStateException when the process has no Application yet
     */
    public static synchronized FirebaseInstanceId getInstance() {
        Application application = AppGlobals.getInitialApplication();
        if (application == null) {
            throw new IllegalStateException("FirebaseInstanceId needs the Application of this process");
        }
        if (instance == null || instance.context != application) {
            instance = new FirebaseInstanceId(application);
        }
        return instance;
    }

    /**
     * The token of this install, made on the first call.
     */
    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            String token = preferences.getString(KEY_TOKEN, null);
            if (token == null) {
                token = randomString(8) + ":" + randomString(105);
                preferences.edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }

    private static String randomString(int bytes) {
        byte[] random = new byte[bytes];
        new SecureRandom().nextBytes(random);
        return Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
