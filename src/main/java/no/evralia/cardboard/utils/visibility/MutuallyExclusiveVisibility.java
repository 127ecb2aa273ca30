package no.evralia.cardboard.utils.visibility;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one of the registered views and hides the others. Unlike
 * WeakMutuallyExclusiveVisibility, the views are held strongly.
 */
public class MutuallyExclusiveVisibility {

    private List<View> views = new ArrayList<>();

    public void addView(View view) {
        this.views.add(view);
    }

    /**
     * Compares by identity; null or an unregistered view hides every registered one.
     */
    public void setVisibleView(View visibleView) {
        for (View v: views) {
            v.setVisibility(v == visibleView ? View.VISIBLE : View.GONE);
        }
    }
}
