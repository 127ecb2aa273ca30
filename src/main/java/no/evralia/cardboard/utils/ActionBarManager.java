package no.evralia.cardboard.utils;

import android.support.v7.app.ActionBar;

/**
 * Sets up the support action bar of a screen. A null action bar (none set yet) is left alone.
 */
public class ActionBarManager {

    /**
     * showHomeAsUp shows the Up arrow; the screen handles android.R.id.home itself. A null title
     * leaves the title empty.
     */
    public static void configure(ActionBar actionBar, String title, boolean showHomeAsUp) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
            actionBar.setTitle(title);
        }
    }

    public static void setTitle(ActionBar actionBar, String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }
}
