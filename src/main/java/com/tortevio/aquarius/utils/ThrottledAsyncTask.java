/*
 * Runs doInBackground on its own named thread, then posts onPostExecute or onCancelled, with the
 * result, to the Handler created with the task. execute stores the arguments and starts the
 * thread, so each instance runs once. cancel only sets a flag, which run checks after
 * doInBackground returns to choose which callback to post.
 */
package com.tortevio.aquarius.utils;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ThrottledAsyncTask<Params, Progress, Result> extends Thread {

    private static final AtomicInteger count = new AtomicInteger(1);

    /**
     * Created during construction, so it binds to the constructing thread's Looper, and both
     * callbacks run on that thread.
     */
    private final Handler handler = new Handler();
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    private Params[] params;
    private Result result;

    private Runnable onPostExecute = new Runnable() {

        @Override
        public void run() {
            onPostExecute(result);
        }
    };

    private Runnable onCancelled = new Runnable() {

        @Override
        public void run() {
            onCancelled(result);
        }
    };

    public ThrottledAsyncTask() {
        super("ThrottledAsyncTask #" + count.getAndIncrement());
        setPriority(getThrottle());
    }

    protected int getThrottle() {
        return Thread.NORM_PRIORITY;
    }

    public void execute(Params... params) {
        this.params = params;
        start();
    }

    @Override
    public void run() {
        result = doInBackground(params);
        if (!isCancelled()) {
            handler.post(onPostExecute);
        } else {
            handler.post(onCancelled);
        }
    }

    public void cancel() {
        cancelled.set(true);
    }

    private boolean isCancelled() {
        return cancelled.get();
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
    }

    protected abstract Result doInBackground(Params... params);

}
