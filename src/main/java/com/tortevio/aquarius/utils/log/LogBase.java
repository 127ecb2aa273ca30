package com.tortevio.aquarius.utils.log;

import android.util.Log;

/**
 * Writes to the Android log under the tag that a subclass names.
 */
public abstract class LogBase {

    public abstract String getLogTag();

    public void v(String msg) {
        Log.v(getLogTag(), msg);
    }

    public void d(String msg) {
        Log.d(getLogTag(), msg);
    }

    public void w(String msg) {
        Log.w(getLogTag(), msg);
    }

    public void w(String msg, Throwable tr) {
        Log.w(getLogTag(), msg, tr);
    }

    public void e(String msg, Throwable tr) {
        Log.e(getLogTag(), msg, tr);
    }
}
