/*
 * Shows errors on a plain TextView by switching its text and hint colors to the error color, and
 * switches them back on edit. Colors are resolved once in the constructor from resources and
 * reused for every watched view.
 */
package no.evralia.cardboard.utils.error;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import no.evralia.cardboard.R;

public class TextViewErrorWatcher extends ErrorWatcher {
    private int textColor;
    private int hintColor;
    private int errorColor;

    public TextViewErrorWatcher(Context context) {
        super(context);
        // Normal colors are fixed to black text and the app's hint color. Clearing an error
        // restores these values, not whatever colors the view had before.
        initColors(context, R.color.black, R.color.colorHintText);
    }

    private void initColors(Context context, int textColor, int hintColor) {
        this.textColor = ContextCompat.getColor(context, textColor);
        this.hintColor = ContextCompat.getColor(context, hintColor);

        // The error color comes from a fixed resource and cannot be set through initColors.
        errorColor = ContextCompat.getColor(context, R.color.colorErrorText);
    }

    @Override
    protected void addTextWatcher(View watchableView) {
        if (!(watchableView instanceof TextView)) {
            throw new IllegalArgumentException("This error watcher only supports TextView.");
        }
        TextView textView = (TextView) watchableView;
        textView.addTextChangedListener(new ErrorTextWatcher(textView));
    }

    @Override
    protected void addErrorToView(String errorMsg, View matchingView) {
        if (!(matchingView instanceof TextView)) {
            throw new IllegalArgumentException("This error watcher only supports TextView.");
        }

        TextView view = (TextView) matchingView;
        // Both text and hint are recolored, so an empty field still shows the error through its
        // hint.
        view.setTextColor(errorColor);
        view.setHintTextColor(errorColor);
    }

    @Override
    public void clearError(View view) {
        if (!(view instanceof TextView)) {
            throw new IllegalArgumentException("This error watcher only supports TextView.");
        }

        TextView textView = (TextView) view;
        textView.setTextColor(textColor);
        textView.setHintTextColor(hintColor);
    }
}
