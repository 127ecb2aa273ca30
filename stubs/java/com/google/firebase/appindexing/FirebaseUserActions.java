// Stand-in for com.google.firebase.appindexing.FirebaseUserActions (Firebase App Indexing, not in
// the build). It sends nothing: it records which actions were started, for a run to read, and logs
// the ends.
package com.google.firebase.appindexing;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FirebaseUserActions {

    private static final String TAG = "FirebaseUserActions";
    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    private final List<Action> started = new ArrayList<>();

    private FirebaseUserActions() {
    }

    public static FirebaseUserActions getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Action action) {
        started.add(action);
        Log.i(TAG, "Start " + action);
    }

    public synchronized void end(Action action) {
        Log.i(TAG, "End " + action);
    }

    /**
     * Not in the real API: every action started so far, oldest first.
     */
    public synchronized List<Action> getStartedActions() {
        return Collections.unmodifiableList(new ArrayList<>(started));
    }
}
