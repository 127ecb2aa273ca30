/*
 * Shows errors as the text on an InputFieldLayout and clears them on edit. Each hook rejects any
 * other view type with IllegalArgumentException.
 */
package no.evralia.cardboard.utils.error;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import no.evralia.cardboard.input.field.InputFieldLayout;

public class InputLayoutErrorWatcher extends ErrorWatcher {
    public InputLayoutErrorWatcher(Context context) {
        super(context);
    }

    @Override
    protected void addTextWatcher(View watchableView) {
        if (!(watchableView instanceof InputFieldLayout)) {
            throw new IllegalArgumentException("This error watcher only supports InputFieldLayout.");
        }
        InputFieldLayout inputLayout = (InputFieldLayout) watchableView;
        // The listener is attached through the layout's own addTextWatcher, not directly to an
        // EditText.
        inputLayout.addTextWatcher(new ErrorTextWatcher(inputLayout));
    }

    @Override
    protected void addErrorToView(String errorMsg, View matchingView) {
        if (!(matchingView instanceof InputFieldLayout)) {
            throw new IllegalArgumentException("This error watcher only supports InputFieldLayout.");
        }
        TextInputLayout inputPair = (TextInputLayout) matchingView;
        // A null message is turned into an empty string, so calling setError without text still
        // puts the layout in its error state with no visible message.
        inputPair.setError(errorMsg == null ? "" : errorMsg);
    }

    @Override
    public void clearError(View view) {
        if (!(view instanceof InputFieldLayout)) {
            throw new IllegalArgumentException("This error watcher only supports InputFieldLayout.");
        }
        final InputFieldLayout inputLayout = (InputFieldLayout) view;
        // Passing null here, unlike the empty string above, removes the error state.
        inputLayout.setError(null);
    }
}
