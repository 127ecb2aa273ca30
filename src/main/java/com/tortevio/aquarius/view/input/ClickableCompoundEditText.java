/*
 * Turns the right compound drawable of an auto-complete field into a tappable icon whose
 * visibility follows the text and focus. The view installs itself as its own touch and focus
 * listener, and the overridden setters only store outside listeners, which are then called after
 * its own handling. Touches inside the icon strip go to the onCompoundTouched and
 * onCompoundTouchReleased hooks for subclasses; other touches reach the stored listener. Every
 * change to the icon goes through setIconVisibility, which can show it at any time but removes it
 * only while the text is empty.
 */
package com.tortevio.aquarius.view.input;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

public abstract class ClickableCompoundEditText extends AutoCompleteTextView
        implements View.OnTouchListener, View.OnFocusChangeListener {

    private Drawable compoundDrawable;
    private OnTouchListener onTouchListener;
    private OnFocusChangeListener onFocusChangeListener;
    private boolean selfTextWatcherAdded;

    public ClickableCompoundEditText(final Context context) {
        super(context);
        init();
    }

    public ClickableCompoundEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClickableCompoundEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public ClickableCompoundEditText(final Context context, final AttributeSet attrs,
                                     final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Takes the right drawable from the layout only on the first run and sizes it to its intrinsic
     * bounds, since setCompoundDrawables draws by bounds. It then asks for the icon to be hidden.
     * The flag checked in addSelfTextChangedListener keeps repeat runs from adding a second
     * watcher.
     */
    protected void init() {

        if (compoundDrawable == null) {
            compoundDrawable = getCompoundDrawables()[2];
        }

        if (compoundDrawable != null) {
            compoundDrawable.setBounds(0, 0, compoundDrawable.getIntrinsicWidth(),
                    compoundDrawable.getIntrinsicHeight());

            setIconVisibility(false);
            addSelfTextChangedListener();
        }

        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
    }

    public void setClickableDrawable(int resId) {
        // If the old icon is on screen, it is removed before init runs and the new one is shown
        // afterwards; a resId of zero or less just reruns init with the current drawable.
        boolean shown = false;
        if (resId > 0) {
            compoundDrawable = getResources().getDrawable(resId);
            Drawable[] drawables = getCompoundDrawables();
            shown = drawables[2] != null;
            if (shown) {
                setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
            }
        }
        init();
        if (shown) {
            setIconVisibility(true);
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (getCompoundDrawables()[2] != null) {
            // The hit strip is the icon width plus the right padding at the right edge: a width of
            // 400, padding of 16 and an icon of 48 give x > 336.
            boolean tappedX = event.getX() > (getWidth()
                    - getPaddingRight() - compoundDrawable.getIntrinsicWidth());
            if (tappedX) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onCompoundTouched();
                    return true;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    onCompoundTouchReleased();
                    return true;
                }
                // Touches on the compound drawable are always consumed
                return true;
            }
        }

        if (onTouchListener != null && onTouchListener.onTouch(v, event)) {
            return true;
        }

        return false;
    }

    protected void onCompoundTouched() { }
    protected void onCompoundTouchReleased() { }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Focus shows the icon only when there is text; losing focus asks to hide it, which
            // takes effect only if the text is empty.
            setIconVisibility(!TextUtils.isEmpty(getText()));
        }
        else {
            setIconVisibility(false);
        }

        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    private void addSelfTextChangedListener() {
        if (selfTextWatcherAdded) {
            return;
        }
        selfTextWatcherAdded = true;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit regardless of focus, so typing into an empty field shows the
                // icon and clearing the field hides it.
                setIconVisibility(compoundDrawable != null && !TextUtils.isEmpty(getText()));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    protected void setIconVisibility(boolean visible) {
        boolean currentlyHasIcon = getCompoundDrawables()[2] != null;
        // Acts only on a real change, and a shown icon is removed only while the text is empty.
        if (currentlyHasIcon != visible && (!currentlyHasIcon || TextUtils.isEmpty(getText()))) {
            Drawable d = visible ? compoundDrawable : null;
            int padding = getCompoundDrawablePadding();
            Drawable[] compoundDrawables = getCompoundDrawables();
            setCompoundDrawablePadding(0);
            setCompoundDrawables(null, null, null, null);
            setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], d, compoundDrawables[3]);
            setCompoundDrawablePadding(padding);
        }
    }
}
