/*
 * Shows and hides a view by animating its layout height together with an alpha animation, or by
 * applying the final state at once when animation is off. Both paths run the optional end action
 * once the view is settled, directly without animation or from the listener's onAnimationEnd with
 * it. Expand measures the view to learn its full height and collapse reads the last measured
 * height.
 */
package no.evralia.cardboard.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import no.evralia.cardboard.view.Action;

public class ViewCollapser {
    public static final int DEFAULT_ANIM_TIME = 150;

    /**
     * Returns early, without running endAction, when the view and its ancestors are already
     * visible.
     */
    public static void expand(final View view, Action endAction, boolean animate) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boolean shown = view.isShown();
        if (shown) {
            return;
        }
        final int targetHeight = view.getMeasuredHeight();

        if (!animate) {
            view.getLayoutParams().height = targetHeight;
            view.setAlpha(1.0f);
            view.setVisibility(View.VISIBLE);
            view.requestLayout();
            if (endAction != null) {
                endAction.execute();
            }
            return;
        }

        // Height starts at 0 and grows with the animation, e.g. a target of 200 at
        // interpolatedTime 0.25 gives 50.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(0.0f, 0.5f) {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                // At the end the height becomes WRAP_CONTENT rather than the measured number, so
                // the view can still resize with its content later.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);

                // The alpha animation only runs from 0 to 0.5, so full opacity is set here at the
                // end.
                if (interpolatedTime == 1) {
                    view.setAlpha(1.0f);
                }
                view.requestLayout();
            }
            // Returning true makes the framework treat each frame as changing the view's bounds,
            // which the height updates do.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(DEFAULT_ANIM_TIME);
        animation.setAnimationListener(createAnimationListener(endAction));
        view.startAnimation(animation);
    }

    /**
     * Without animation the height is left as it is; expand sets the height again before showing
     * the view.
     */
    public static void collapse(final View view, Action endAction, boolean animate) {
        if (!animate) {
            view.setAlpha(0.0f);
            view.setVisibility(View.GONE);
            if (endAction != null) {
                endAction.execute();
            }
            return;
        }

        // Shrinks linearly from this height, e.g. 200 at interpolatedTime 0.25 gives 150; at the
        // end the view is made GONE instead.
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new AlphaAnimation(0.5f, 0.0f) {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                if(interpolatedTime == 1){
                    view.setVisibility(View.GONE);
                }else{
                    view.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(DEFAULT_ANIM_TIME);
        animation.setAnimationListener(createAnimationListener(endAction));
        view.startAnimation(animation);
    }

    private static Animation.AnimationListener createAnimationListener(final Action endAction) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                if (endAction != null) {
                    endAction.execute();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        };
    }
}
