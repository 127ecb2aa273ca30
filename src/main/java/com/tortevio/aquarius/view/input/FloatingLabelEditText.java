package com.tortevio.aquarius.view.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortevio.aquarius.R;

/**
 * A view that mimics a text input field with a floating text hint in case the input field
 * shows some text.
 *
 * It actually consists of a LinearLayout with a TextView (the hint) and an EditText (the input)
 * where the TextView only appears when the EditText is not empty. Also when the TextView appears
 * again, it animates smoothly.
 */
public class FloatingLabelEditText extends LinearLayout implements TextWatcher {
    private TextView hintView;
    private EditText editText;
    private AlphaAnimation showAnimation;
    private AlphaAnimation hideAnimation;

    /**
     * The order matters: the layout must be inflated before the views are bound, and the
     * animations must exist before the text listener can fire.
     */
    public FloatingLabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
        bindViews();
        initAnimations();
        initHintView();
        initInputField();

        // If textColor is absent the input keeps its own text colour.
        TypedArray style = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.FloatingLabelEditText, 0, 0);
        try {
            String hintText = style.getString(R.styleable.FloatingLabelEditText_hintText);
            editText.setHint(hintText);
            hintView.setText(hintText);
            int textColor = style.getColor(R.styleable.FloatingLabelEditText_textColor, editText.getCurrentTextColor());
            editText.setTextColor(textColor);
            hintView.setTextColor(textColor);
        }
        finally {
            // The TypedArray is recycled even if reading it throws.
            style.recycle();
        }
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.floating_label_edittext, this, true);
    }

    private void bindViews() {
        hintView = (TextView)findViewById(R.id.login_edittext_hint);
        editText = (EditText)findViewById(R.id.login_edittext_input);
    }

    private void initHintView() {
        // A zero-alpha animation with fill-after hides the hint at start while it keeps its layout
        // space.
        hintView.startAnimation(createAlphaAnimation(0f, 0f));
    }

    private void initInputField() {
        editText.addTextChangedListener(this);

        // Manually call the listener since it may already contain some text
        afterTextChanged(editText.getText());
    }

    private void initAnimations() {
        hideAnimation = createAlphaAnimation(1f, 0f);
        showAnimation = createAlphaAnimation(0f, 1f);
    }

    private AlphaAnimation createAlphaAnimation(float fromAlpha, float toAlpha) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(150);
        // Fill-after keeps the final alpha once the 150ms fade ends, so the hint stays hidden or
        // shown.
        animation.setFillAfter(true);
        return animation;
    }

    public EditText getInputField() {
        return editText;
    }

    public String getInputString() {
        // Returns null, never an empty string, when there is no input.
        return (!TextUtils.isEmpty(editText.getText()))
            ? editText.getText().toString()
            : null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // nothing to do here
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the field fades the hint out.
        if (TextUtils.isEmpty(s)) {
            hintView.startAnimation(hideAnimation);
        }
        else if (start == 0 && before == 0) {
            // Only show the hint when input starts at the beginning of the field,
            // so when input is deleted from middle positions, the view will not show
            hintView.startAnimation(showAnimation);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // nothing to do here
    }
}
