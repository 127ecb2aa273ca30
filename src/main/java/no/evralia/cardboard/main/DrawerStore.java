/*
 * Keeps a single boolean flag under KEY_DRAWER_OPENED in the private DrawerStore preferences file,
 * recording whether the drawer was opened; the flag persists across app restarts.
 */
package no.evralia.cardboard.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class DrawerStore {
    private static final String FILE_NAME = "DrawerStore";
    private static final String KEY_DRAWER_OPENED = "KEY_DRAWER_OPENED";

    protected final SharedPreferences sharedPrefs;

    public DrawerStore(@NonNull Context context) {
        sharedPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the given flag under KEY_DRAWER_OPENED.
     */
    public void setWasOpened(boolean wasOpened) {
        sharedPrefs.edit()
                .putBoolean(KEY_DRAWER_OPENED, wasOpened)
                .apply();
    }

    public boolean wasOpened() {
        // Reads false until setWasOpened has stored a value.
        return sharedPrefs.getBoolean(KEY_DRAWER_OPENED, false);
    }
}
