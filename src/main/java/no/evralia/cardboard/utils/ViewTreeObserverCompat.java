/*
 * Detaches a global-layout listener from the view's current ViewTreeObserver by calling
 * removeOnGlobalLayoutListener directly.
 */
package no.evralia.cardboard.utils;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewTreeObserverCompat {
    public static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
