// Stand-in for com.google.firebase.appindexing.builders.Actions (Firebase App Indexing, not in the
// build): makes the common actions.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public final class Actions {
    private static final String VIEW_ACTION = "ViewAction";

    private Actions() {
    }

    public static Action newView(String name, String url) {
        return new Action(VIEW_ACTION, name, url);
    }
}
