package no.evralia.cardboard.utils;

import android.util.Log;

/**
 * The app's logger: every line goes to the Android log under one fixed tag.
 */
public class ParkoLog {
    private static final String LOG_TAG = "parko";

    public void d(String message) {
        Log.d(LOG_TAG, message);
    }

    public void v(String message) {
        Log.v(LOG_TAG, message);
    }

    public void w(String message) {
        Log.w(LOG_TAG, message);
    }
}
