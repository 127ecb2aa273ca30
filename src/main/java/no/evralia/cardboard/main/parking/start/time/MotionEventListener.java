package no.evralia.cardboard.main.parking.start.time;

import android.view.MotionEvent;

/**
 * Sees each touch event of an InterceptingLayout first; returning true takes the gesture from its
 * children.
 */
public interface MotionEventListener {
    boolean onInterceptTouchEvent(MotionEvent ev);
}
