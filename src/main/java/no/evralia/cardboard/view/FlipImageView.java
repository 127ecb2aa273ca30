/*
 * Shows two stacked images and flips between them with one 0-to-1 animator whose update listener
 * rotates, scales and swaps the visibility of the front and back views. Construction inflates the
 * layout, binds both image views and then builds the animator. The animator's animated fraction is
 * the only flip state: 0 shows the front, 1 shows the back, anything in between means a flip is
 * running. An optional click listener counts clicks down before flipping, and toggleFlip resets
 * that count.
 */
package no.evralia.cardboard.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import no.evralia.cardboard.R;

public class FlipImageView extends FrameLayout {

    private ImageView backView;
    private ImageView frontView;
    private ValueAnimator flipAnimator;
    /**
     * Number of clicks needed to flip to the back; countDownClicks is the remaining count and is
     * reset on every flip.
     */
    private int requiredClicks;
    private int countDownClicks;

    public FlipImageView(Context context) {
        super(context);
        init(context);
    }

    public FlipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflateLayout(context);
        bindContainerViews();
        initFlipAnimator();
    }

    protected void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.flip_image, this, true);
    }

    private void bindContainerViews() {
        frontView = (ImageView) findViewById(R.id.flip_image_front);
        backView = (ImageView) findViewById(R.id.flip_image_back);
    }

    /**
     * Must run after bindContainerViews, because the listener keeps the bound front and back
     * views.
     */
    private void initFlipAnimator() {
        flipAnimator = ValueAnimator.ofFloat(0, 1);
        flipAnimator.addUpdateListener(new FlipListener(frontView, backView));
    }

    public void setFrontResource(int resource) {
        frontView.setImageResource(resource);
    }

    public void setBackResource(int resource) {
        backView.setImageResource(resource);
    }

    /**
     * With clicks = 3 the third click flips; with 0 or a negative value the first click flips,
     * since the check is <= 0. While the back is shown, any single click flips back.
     */
    public void enableFlipAfterClicks(int clicks) {
        requiredClicks = clicks;
        countDownClicks = requiredClicks;
        setOnClickListener(view -> {
            if (isFlipped()) {
                toggleFlip();
            } else {
                countDownClicks--;
                if (countDownClicks <= 0) {
                    toggleFlip();
                }
            }
        });
    }

    /**
     * Calls made mid-animation are ignored. reverse() runs the fraction from 1 back to 0, so the
     * same listener undoes the flip.
     */
    public void toggleFlip() {
        if (!isFlipping()) {
            countDownClicks = requiredClicks;
            if (isFlipped()) {
                flipAnimator.reverse();
            } else {
                flipAnimator.start();
            }
        }
    }

    /**
     * Before the first run the fraction is 0, so a fresh view counts as not flipping.
     */
    private boolean isFlipping() {
        float currentValue = flipAnimator.getAnimatedFraction();
        return currentValue < 1 && currentValue > 0;
    }

    /**
     * Exact comparison works because a finished forward run leaves the fraction at 1.
     */
    private boolean isFlipped() {
        return flipAnimator.getAnimatedFraction() == 1;
    }


    private class FlipListener implements ValueAnimator.AnimatorUpdateListener {
        private final View front;
        private final View back;
        /**
         * Tracks which face is visible so visibility changes only when the flip crosses the
         * midpoint, not on every frame.
         */
        private boolean isFlipped;

        public FlipListener(View front, View back) {
            this.front = front;
            this.back = back;
            // Only the front is shown until the first flip passes its midpoint.
            this.back.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = animation.getAnimatedFraction();

            // Shrinks towards the middle of the flip and grows back to full size at the end
            float scaleValue = 0.625f + 1.5f * (value - 0.5f) * (value - 0.5f);
            // The first half turns the front from 0 to 90 degrees, and the second half turns the
            // back from -90 to 0. Both faces are edge-on at 0.5, where the visibility swap
            // happens. scaleValue is 1.0 at fractions 0 and 1 and 0.625 at 0.5.
            if (value <= 0.5f) {
                front.setRotationY(180 * (value));
                front.setScaleX(scaleValue);
                front.setScaleY(scaleValue);
                if (isFlipped) {
                    setStateFlipped(false);
                }
            } else {
                back.setRotationY(-180 * (1 - value));
                back.setScaleX(scaleValue);
                back.setScaleY(scaleValue);
                if (!isFlipped) {
                    setStateFlipped(true);
                }
            }
        }


        private void setStateFlipped(boolean flipped) {
            isFlipped = flipped;
            front.setVisibility(flipped ? View.GONE : View.VISIBLE);
            back.setVisibility(flipped ? View.VISIBLE : View.GONE);
        }
    }
}
