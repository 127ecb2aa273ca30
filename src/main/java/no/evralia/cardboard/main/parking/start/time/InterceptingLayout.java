/*
 * A LinearLayout that lets an outside listener take over touch gestures from its children.
 */
package no.evralia.cardboard.main.parking.start.time;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptingLayout extends LinearLayout {

	private MotionEventListener eventListener;

	public InterceptingLayout(Context context) {
		super(context);
	}

	public InterceptingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InterceptingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The listener is asked first. If it claims the event, the default interception check is
		// skipped. With no listener, the layout behaves as a plain LinearLayout.
		return (eventListener != null && eventListener.onInterceptTouchEvent(ev)) || super.onInterceptTouchEvent(ev);
	}

	public void setMotionEventListener(MotionEventListener motionEventListener) {
		eventListener = motionEventListener;
	}
}
