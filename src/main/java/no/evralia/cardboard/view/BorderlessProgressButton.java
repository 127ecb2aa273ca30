/*
 * A LinearLayout compound control that inflates a layout holding a button and a progress bar,
 * binds both through ButterKnife, and forwards click, text and enabled calls to the inner button.
 * Construction runs in a fixed order: inflation, then binding, then the XML text and text colour
 * attributes, then a font loaded from assets. showProgress toggles the progress bar and, unless
 * told to leave it alone, disables the button while progress is showing.
 */
package no.evralia.cardboard.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import no.evralia.cardboard.R;

public class BorderlessProgressButton extends LinearLayout {

    @BindView(R.id.progress_button_button)
    Button button;

    @BindView(R.id.progress_button_progress)
    ProgressBar progressBar;

    public BorderlessProgressButton(Context context) {
        super(context);

        init(context, null);
    }

    public BorderlessProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public BorderlessProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Binding must follow inflation, because the bound ids exist only once the layout is attached,
     * and both later steps use the bound button. With no attrs (the one-argument constructor), the
     * layout's own text and colour stay.
     */
    private void init(Context context, AttributeSet attrs) {
        inflateLayout(context);
        ButterKnife.bind(this);

        if (attrs != null) {
            applyTextAttributes(context, attrs);
        }
        applyRobotoMedium(context);
    }

    /**
     * Protected so a subclass can inflate another layout, but that layout must still contain both
     * bound ids, because the binding requires them.
     */
    protected void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.progress_button, this, true);
    }

    private void applyTextAttributes(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton, 0, 0);

        String text = typedArray.getString(R.styleable.ProgressButton_android_text);

        // A missing or empty text attribute keeps whatever text the layout already gave the
        // button.
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
        }

        int defaultColor = ContextCompat.getColor(context, R.color.black);
        // Falls back to the black colour resource when no textColor attribute is set.
        int definedColor = typedArray.getColor(R.styleable.ProgressButton_android_textColor, defaultColor);

        // The attribute colour becomes only the default-state entry; the disabled, pressed and
        // focused colours are read from the button's current colour list.
        setTextColor(button, definedColor);
        typedArray.recycle();
    }

    private void setTextColor(TextView textView, int defaultColor) {
        // The negated attribute means "not enabled", so this reads the colour the button's current
        // list gives a disabled state.
        int disabledColor = getColorForState(textView, -android.R.attr.state_enabled);
        int pressedColor = getColorForState(textView, android.R.attr.state_pressed);
        int focusedColor = getColorForState(textView, android.R.attr.state_focused);

        textView.setTextColor(createColorStateList(defaultColor, disabledColor, pressedColor, focusedColor));
    }

    private ColorStateList createColorStateList(int defaultColor, int disabledColor, int pressedColor, int focusedColor) {
        // ColorStateList takes the first entry whose states match, so the empty set must stay last
        // as the catch-all. For example, a disabled button that is also pressed matches the first
        // entry and gets the disabled colour.
        ColorStateList states = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{}
                },
                new int[]{disabledColor, pressedColor, focusedColor, defaultColor});
        return states;
    }

    private int getColorForState(TextView textView, int androidStateAttr) {
        // Matches a one-state set against the current list; if no entry matches, the system
        // secondary_text_dark colour is returned.
        return textView.getTextColors().getColorForState(new int[]{androidStateAttr},
                ContextCompat.getColor(textView.getContext(), android.R.color.secondary_text_dark));
    }

    private void applyRobotoMedium(Context context) {
        // A new Typeface is created from the asset file for each instance.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
        button.setTypeface(tf);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener goes on the inner button rather than on this layout, so taps the button
        // handles reach it; callOnClick forwards the same way.
        button.setOnClickListener(listener);
    }

    @Override
    public boolean callOnClick() {
        return button.callOnClick();
    }

    public void showProgress(boolean show) {
        showProgress(show, false);
    }

    /**
     * For example, showProgress(true) shows the bar and disables the button, while
     * showProgress(true, true) shows the bar and leaves the button's enabled state as it was.
     */
    public void showProgress(boolean show, boolean ignoreEnabledState) {
        progressBar.setVisibility(show ? VISIBLE : GONE);
        boolean enabled = !show;

        if (!ignoreEnabledState)
            button.setEnabled(enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Sets both this layout and the inner button, because the button takes the clicks itself.
        super.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    public void setText(String text) {
        button.setText(text);
    }
}
