/*
 * An image button that repeats an action while it is held, running it faster over time.
 * ACTION_DOWN posts the runnable at once, so the action runs on press. The runnable then
 * reschedules itself with a shrinking delay. Lifting the finger, a cancel or an outside event
 * removes the pending callback and resets the delay, so each press starts slow again.
 */
package no.evralia.cardboard.main.parking.start.time;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import no.evralia.cardboard.view.Action;

public class RepeatingButton extends AppCompatImageButton {
    private static final double REPEAT_DELAY_DECREASE_FACTOR = 0.7;
    private static final long MINIMUM_REPEAT_DELAY_MS = 100;
    private static final long STARTING_REPEAT_DELAY_MS = 1000;

    private Handler handler;
    private Runnable runnable;
    private Action repeatAction;
    private long currentRepeatDelayMs = STARTING_REPEAT_DELAY_MS;

    public RepeatingButton(Context context) {
        super(context);
        init();
    }

    public RepeatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RepeatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        handler = new Handler();
        // Repeats the action while pressed, shortening the delay each time down to the minimum
        runnable = () -> {
            if(repeatAction != null) {
                repeatAction.execute();
            }
            // The delays run 1000, 700, 490, 343, 240, 168 and 117 ms. The next value, 81, is
            // raised to 100, and since 100 × 0.7 gives 70 each time, the delay stays at 100 from
            // then on. The long *= truncates toward zero.
            currentRepeatDelayMs = Math.max(currentRepeatDelayMs, MINIMUM_REPEAT_DELAY_MS);
            handler.postDelayed(runnable, currentRepeatDelayMs);
            currentRepeatDelayMs *= REPEAT_DELAY_DECREASE_FACTOR;
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button passes every event to the superclass and never starts repeating.
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    handler.post(runnable);
                    return true;

                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    setPressed(false);
                    handler.removeCallbacks(runnable);
                    // Resets the delay so the next press waits the full second before its second
                    // repeat.
                    currentRepeatDelayMs = STARTING_REPEAT_DELAY_MS;
                    return true;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setRepeatAction(Action action) {
        repeatAction = action;
    }
}
