/*
 * Shows and hides a LinearLayout either at once or with a timed animation that changes its layout
 * height frame by frame, then runs an optional Action. expand measures the view's content height
 * against the given screen width and does nothing when the view is already shown. collapse always
 * acts and shrinks from the view's last measured height. Before starting, both cancel any
 * animation already attached to the view.
 */
package no.evralia.cardboard.view;

import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Expands and collapses views, optionally animated
 */
public class ViewCollapser {

  /**
   * Duration in milliseconds for both the expand and the collapse animation.
   */
  public static final int DEFAULT_ANIM_TIME = 250;

  public static void expand(final LinearLayout view, final Action endAction, boolean animated, int screenWidth) {
    view.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    // isShown is false when this view or any ancestor is not visible. In that case endAction is
    // not run at all.
    if (!view.isShown()) {
      final int targetHeight = getHeight(view, screenWidth);

      Log.i("ViewCollapser", "expand targetHeight = " + targetHeight);
      if (!animated) {
        view.setVisibility(View.VISIBLE);
        // Sets a fixed pixel height here, unlike the animated path, which ends on WRAP_CONTENT.
        view.getLayoutParams().height = targetHeight;
        view.setAlpha(1.0f);
        view.requestLayout();
        if (endAction != null) {
          endAction.execute();
        }
        return;
      }

      // Height goes to 0 before the view becomes VISIBLE, so the first frame does not draw it at
      // full size.
      view.getLayoutParams().height = 0;
      view.setVisibility(View.VISIBLE);

      // The animation's own alpha runs only from 0 to 0.5; the view's alpha property is set to 1
      // on the last frame.
      AlphaAnimation expandAnimation = new AlphaAnimation(0.0f, 0.5f) {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
          super.applyTransformation(interpolatedTime, t);

          // Height grows linearly; for example, with targetHeight 300 and interpolatedTime 0.5 it
          // is 150 px. At exactly 1 it switches to WRAP_CONTENT so later content changes still
          // resize the view.
          view.getLayoutParams().height = (interpolatedTime == 1) ? LinearLayout.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
          if (interpolatedTime == 1.0f) {
            view.setAlpha(1.0f);
          }
          view.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
          return true;
        }
      };
      expandAnimation.setDuration(DEFAULT_ANIM_TIME);
      expandAnimation.setAnimationListener(createAnimationListener(endAction));

      Animation oldAnimation = view.getAnimation();
      if (oldAnimation != null) {
        oldAnimation.cancel();
        oldAnimation.setAnimationListener(null);
      }
      view.clearAnimation();

      view.startAnimation(expandAnimation);
    }
  }

  /**
   * endAction may be null. The immediate path sets alpha 0 and GONE but leaves the layout height
   * as it was.
   */
  public static void collapse(final LinearLayout view, final Action endAction, boolean animated) {
    if (!animated) {
      view.setAlpha(0.0f);
      view.setVisibility(View.GONE);
      if (endAction != null) {
        endAction.execute();
      }
      return;
    }

    // This is the height from the most recent measure pass. If the view was never measured it is
    // 0, and every frame sets height 0.
    final int initialHeight = view.getMeasuredHeight();

    AlphaAnimation collapseAnimation = new AlphaAnimation(0.5f, 0.0f) {

      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        if (interpolatedTime == 1.0f) {
          // The final frame hides the view instead of setting height 0. The height from the
          // previous frame stays in the layout params until expand resets it.
          view.setVisibility(View.GONE);
        } else {
          // For example, with initialHeight 200 and interpolatedTime 0.25, the height becomes 200
          // - 50 = 150.
          view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
          view.requestLayout();
        }

      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    };
    collapseAnimation.setDuration(DEFAULT_ANIM_TIME);
    collapseAnimation.setAnimationListener(createAnimationListener(endAction));

    Animation oldAnimation = view.getAnimation();
    if (oldAnimation != null) {
      oldAnimation.cancel();
      oldAnimation.setAnimationListener(null);
    }
    view.clearAnimation();

    view.startAnimation(collapseAnimation);
  }

  /**
   * Runs endAction, when present, only when the animation ends; start and repeat events are
   * ignored.
   */
  private static Animation.AnimationListener createAnimationListener(final Action endAction) {
    return new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        if (endAction != null) {
          endAction.execute();
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    };
  }

  private static int getHeight(LinearLayout view, int screenWidth) {
    // AT_MOST lets the layout choose any width up to screenWidth. UNSPECIFIED height lets it
    // report its full content height, which expand uses as the target.
    int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
    int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    view.measure(widthMeasureSpec, heightMeasureSpec);

    return view.getMeasuredHeight();
  }

}
