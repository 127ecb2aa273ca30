/*
 * Base for marking input views as invalid and clearing that mark once the user edits them. watch
 * attaches a text listener and records the view; setError affects only recorded views. Subclasses
 * decide how a view shows and clears its error.
 */
package no.evralia.cardboard.utils.error;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.ArrayList;

public abstract class ErrorWatcher {
    private final ArrayList<View> watchedViews;
    protected final Context context;

    public ErrorWatcher(Context context) {
        this.context = context;
        watchedViews = new ArrayList<>();
    }

    /**
     * The listener is attached before the view is recorded, so a subclass that rejects the view
     * type throws before it is added to the list.
     */
    public void watch(View watchableView) {
        addTextWatcher(watchableView);
        watchedViews.add(watchableView);
    }

    abstract protected void addTextWatcher(View watchableView);

    public abstract void clearError(View view);

    public void setError(View view) {
        setError(view, null);
    }

    /**
     * Views never passed to watch are ignored silently. A null message means flag the error
     * without text.
     */
    public void setError(View view, String errorMsg) {
        View matchingView = findMatchingView(view);
        if (matchingView != null) {
            addErrorToView(errorMsg, matchingView);
        }
    }

    abstract protected void addErrorToView(String errorMsg, View matchingView);

    /**
     * Matching uses reference identity (==), not equals, so only the same view instance matches.
     * If a view was watched twice, the first entry is returned.
     */
    private View findMatchingView(View targetView) {
        View matchingView = null;
        for (View watchedView : watchedViews) {
            if (watchedView == targetView) {
                matchingView = watchedView;
                break;
            }
        }
        return matchingView;
    }

    protected class ErrorTextWatcher implements TextWatcher {
        private final View view;

        protected ErrorTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit clears the error at once, so the mark stays only until the user next types.
            clearError(view);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
