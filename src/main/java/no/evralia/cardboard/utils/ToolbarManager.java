/*
 * Removes a toolbar's shadow by setting its elevation to zero through ViewCompat.
 */
package no.evralia.cardboard.utils;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;

public class ToolbarManager {

    public static void setDefaultElevation(Toolbar toolbar) {
        ViewCompat.setElevation(toolbar, 0);
    }
}
