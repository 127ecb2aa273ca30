package no.evralia.cardboard.utils;

import android.app.Activity;
import android.content.Context;

import com.crittercism.app.Crittercism;

import no.evralia.cardboard.login.account.AccountPersistor;

/**
 * Crash reporting through the Crittercism agent. This build names no Crittercism app id, so the
 * agent is not initialized and reporting stays off: until Crittercism.initialize has run, the
 * agent's calls (setUsername here, logHandledException in the app) only log that it is not
 * initialized and return.
 */
public class CritterHelper {

    /**
     * Called once from ParkoApplication.onCreate. With no app id in this build there is nothing
     * to initialize the agent with, so it is left off.
     */
    public static void init(Context context) {
    }

    /**
     * Called after a successful login: crash reports name the logged-in user by the user id the
     * login stored. Without a stored user id nothing is set.
     */
    public static void setCrittercismMetadata(Activity activity) {
        Long userId = new AccountPersistor(activity).getUserId();
        if (userId != null) {
            Crittercism.setUsername(String.valueOf(userId));
        }
    }
}
