/*
 * A password field whose right icon reveals the text while pressed: pressing drops the
 * transformation so the characters show in plain form, and releasing or cancelling restores
 * password masking. After each switch the cursor is placed at the end of the text.
 */
package com.tortevio.aquarius.view.input;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

/**
 * A compound edit text with a (password) show eye
 */
public class ShowPasswordEditText extends ClickableCompoundEditText {

    public ShowPasswordEditText(final Context context) {
        super(context);
        // Each constructor makes the view take its drawable states, such as pressed or focused,
        // from its parent.
        setDuplicateParentStateEnabled(true);
    }

    public ShowPasswordEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setDuplicateParentStateEnabled(true);
    }

    public ShowPasswordEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setDuplicateParentStateEnabled(true);
    }

    @TargetApi(21)
    public ShowPasswordEditText(final Context context, final AttributeSet attrs,
                                final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setDuplicateParentStateEnabled(true);
    }

    @Override
    protected void onCompoundTouched() {
        setTransformationMethod(null);
        setSelectionToEnd();
    }

    @Override
    protected void onCompoundTouchReleased() {
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        setSelectionToEnd();
    }

    private void setSelectionToEnd() {
        // Set it back to the end so the cursor stays at the end of the text
        if (!TextUtils.isEmpty(getText())) {
            // For the text "abc" the cursor goes to position 3; empty text is skipped.
            setSelection(getText().length());
        }
    }
}
