/*
 * Holds views through weak references and shows only the view passed to setVisibleView, setting
 * every other still-live view to GONE; collected views are skipped, but their empty references
 * stay in the list.
 */
package no.evralia.cardboard.utils.visibility;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WeakMutuallyExclusiveVisibility {

    private List<WeakReference<View>> views = new ArrayList<>();

    public void addView(View view) {
        this.views.add(new WeakReference<View>(view));
    }

    public void setVisibleView(View visibleView) {
        for (WeakReference<View> view: views) {
            View v = view.get();
            if (v != null) {
                v.setVisibility(v == visibleView ? View.VISIBLE : View.GONE);
            }
        }
    }
}
