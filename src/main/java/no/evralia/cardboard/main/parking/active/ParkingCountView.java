/*
 * Shows a parking's time in one bound TextView: counting down to the end date, counting up from
 * the start date, or showing zero while a stopped parking can still be extended. bindParking picks
 * one of three count modes from the parking's state and dates, cancels any running timers and
 * starts the matching CountDownTimer. Each tick reformats the text through setCounterMillis. The
 * countdown and the two one-minute loop timers register stop commands on their first tick, and
 * these run when the view is hidden, rebound or detached. Expiry of active or extension time is
 * reported through the optional CountDownCallback.
 */
package no.evralia.cardboard.main.parking.active;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.main.parking.StopParkingCommand;

public class ParkingCountView extends LinearLayout {
    /**
     * Durations not below this many hours, 36,000,000 ms, are replaced by a pulsing started
     * message; above it, edit mode brings the digits back.
     */
    private static final int HOURS_TO_SHOW_REMAINING = 10;
    private static final float COUNTDOWN_TEXT_SIZE = 50;
    private static final float COUNTDOWN_HIDDEN_TEXT_SIZE = 25;
    private static final String COUNTER_FORMAT = "HH':'mm':'ss";
    /**
     * Length of each run of the infinite and extension timers; both restart themselves on finish,
     * so they loop in one-minute slices that tick each second.
     */
    private static final long MINUTE_COUNTDOWN_MS = TimeUnit.MINUTES.toMillis(1);
    private static final long COUNTDOWN_INTERVAL = TimeUnit.SECONDS.toMillis(1);
    private static final long ANIMATION_FADE_DURATION = 1700;
    private CountDownTimer infiniteCountTimer;
    private CountDownTimer activeCountDownTimer;
    private CountDownTimer extendCountDownTimer;
    private CountDownCallback callback;
    private Parking parking;
    private CountMode countMode;
    /**
     * Set lazily on the first tick of the matching timer and never cleared, so once created each
     * cancels whatever timer its field holds at the moment it runs.
     */
    private StopParkingCommand stopInfiteParkingCommand;
    private StopParkingCommand stopExtendCountdownCommand;
    private StopParkingCommand stopActiveParkingCommand;
    Animation fadingAnimation;
    // onVisibilityChanged can be called several times. We don't want the animation to be
    // started more than once.
    public boolean shouldAnimationBeSet = true;

    @BindView(R.id.parking_count_view_count)
    TextView countView;
    /**
     * When set, this replaces the parking's end date as the target of the countdown.
     */
    private Date editModeEndDate;

    public ParkingCountView(Context context) {
        super(context);
        init(context);
    }

    public ParkingCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ParkingCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setEditModeEndDate(Date endDate) {
        editModeEndDate = endDate;
    }

    /**
     * The layout must be inflated and bound before setCounterMillis touches countView; with zero,
     * the edit-mode lookup that reads parking, still null here, is not reached.
     */
    private void init(Context context) {
        inflateLayout(context);
        ButterKnife.bind(this);
        setCounterMillis(0);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.parking_count_view, this, true);
    }

    /**
     * Rebinding stops every running timer before choosing the new mode, so no timer from the
     * previous parking keeps updating the text.
     */
    public void bindParking(Parking parking) {
        this.parking = parking;
        cancelAllCounters();
        setCountMode();
        initCounter();
    }

    private void cancelAllCounters() {
        cancelActiveCountDown();
        cancelInfiniteCount();
        cancelExtendCountDown();
        executeStopParkingCommands();
    }

    /**
     * An inactive parking is STOPPED whatever its dates; an active one counts down when it has an
     * end date, else counts up from its start date; an active one with neither date throws.
     */
    private void setCountMode() {
        if (!parking.isActive()) {
            setCountMode(CountMode.STOPPED);
        } else if (parking.endDate != null) {
            setCountMode(CountMode.COUNTDOWN);
        } else if (parking.startDate != null) {
            setCountMode(CountMode.INFINITE);
        } else {
            throw new IllegalStateException("Parking has no valid date!");
        }
    }

    private void setCountMode(CountMode mode) {
        this.countMode = mode;
    }

    /**
     * Requires bindParking to have set parking and countMode. Resets the text to zero, then starts
     * the mode's timer only when the matching check passes; the checks fail only when a callback
     * is set, so with no callback the timer starts regardless.
     */
    public void initCounter() {
        if (countView != null) {
            setCounterMillis(0);
        }
        switch (countMode) {
            case COUNTDOWN:
                if (checkActiveTime()) {
                    initCountdown();
                }
                break;
            case INFINITE:
                if (checkActiveTime()) {
                    initInfiniteCount();
                }
                break;
            case STOPPED:
                if (checkExtendTime()) {
                    initExtensionCountdown();
                }
        }
    }

    private void initCountdown() {
        cancelActiveCountDown();
        if (parking.isActive()) {
            // Runs for the time left at start, but each tick re-reads the clock through
            // updateCountView instead of using millisUntilFinished, so the edit-mode end date and
            // real time drive the text.
            activeCountDownTimer = new CountDownTimer(getRemainingMillis(), COUNTDOWN_INTERVAL) {
                @Override
                public void onTick(long millisUntilFinished) {
                    checkActiveTime();
                    updateCountView();
                    if (stopActiveParkingCommand == null) {
                        stopActiveParkingCommand = () -> cancelActiveCountDown();
                    }
                }

                @Override
                public void onFinish() {
                    checkActiveTime();
                    setCounterMillis(0L);
                    // When the countdown ends the view shows zero and moves straight on to the
                    // extension loop.
                    initExtensionCountdown();
                }
            }.start();
        } else if (callback != null) {
            checkExtendTime();
        }
    }

    private void cancelActiveCountDown() {
        if (activeCountDownTimer != null) {
            activeCountDownTimer.cancel();
        }
    }

    /**
     * Returns false only when the parking is inactive and a callback exists, after stopping both
     * active timers and notifying it; without a callback it always returns true.
     */
    private boolean checkActiveTime() {
        if (!parking.isActive() && callback != null) {
            cancelActiveCountDown();
            cancelInfiniteCount();
            callback.onActiveTimeExpired();
            return false;
        }
        return true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        switch (visibility) {
            case VISIBLE:
                initCounter();
                break;
            case INVISIBLE:
            case GONE:
                executeStopParkingCommands();
        }
    }

    private void executeStopParkingCommands() {
        if (stopActiveParkingCommand != null) {
            stopActiveParkingCommand.execute();
        }

        if (stopExtendCountdownCommand != null) {
            stopExtendCountdownCommand.execute();
        }

        if (stopInfiteParkingCommand != null) {
            stopInfiteParkingCommand.execute();
        }
    }

    /**
     * Example: 7,200,000 ms is below 36,000,000, so it shows 02:00:00 at the large size in blue;
     * -5,000 shows -00:00:05 in red; 40,000,000 without edit mode shows the started string at the
     * small size with the fade.
     */
    private void setCounterMillis(long msRemaining) {
        long counterThresholdMillis = hoursToMillis(HOURS_TO_SHOW_REMAINING);
        String formattedDuration;

        if (shouldShowCounter(msRemaining, counterThresholdMillis)) {
            stopFadingAnimation();
            formattedDuration = formatDuration(Math.abs(msRemaining));

            if (msRemaining < 0) {
                formattedDuration = "-" + formattedDuration;
            }
            countView.setTextSize(COUNTDOWN_TEXT_SIZE);
        } else {
            formattedDuration = getContext().getString(R.string.active_parking_parking_started);
            countView.setTextSize(COUNTDOWN_HIDDEN_TEXT_SIZE);
            startFadingAnimation();
        }
        countView.setText(formattedDuration);
        countView.setTextColor(getTextColorForRemainingTime(msRemaining));
    }

    /**
     * A value exactly equal to the threshold matches neither branch, so it always gets the started
     * text.
     */
    private boolean shouldShowCounter(long msRemaining, long counterThresholdMillis) {
        // A value over 10 hours is shown as digits only when edit mode is enabled for this
        // parkingId.
        return msRemaining < counterThresholdMillis || (msRemaining > counterThresholdMillis && getEditModeFromPrefs());
    }

    private boolean getEditModeFromPrefs() {
        EditModeStore editModeStore = new EditModeStore(getContext());
        return editModeStore.isEditModeEnabled(parking.parkingId);
    }

    /**
     * The product is computed in int before widening to long; for 10 hours it is 36,000,000.
     */
    private long hoursToMillis(int hours) {
        return hours * 60 * 60 * 1000;
    }

    private void startFadingAnimation() {
        // The flag keeps the per-tick calls from restarting the animation; it fades between 10%
        // and full opacity, 1.7 s each way, repeating without end.
        if (shouldAnimationBeSet) {
            fadingAnimation = new AlphaAnimation(0.1f, 1.0f);
            fadingAnimation.setDuration(ANIMATION_FADE_DURATION);
            fadingAnimation.setRepeatMode(Animation.REVERSE);
            fadingAnimation.setRepeatCount(Animation.INFINITE);
            countView.startAnimation(fadingAnimation);
            shouldAnimationBeSet = false;
        }
    }

    public void stopFadingAnimation() {
        // Acts only when an animation was started, and resets the flag so the next
        // startFadingAnimation builds a fresh one.
        if (fadingAnimation != null && !shouldAnimationBeSet) {
            countView.animate().cancel();
            fadingAnimation.cancel();
            shouldAnimationBeSet = true;
        }
    }

    private int getTextColorForRemainingTime(long msRemaining) {
        // Zero counts as no time remaining, so a countdown at 0 turns red.
        return msRemaining > 0 ? ContextCompat.getColor(getContext(), R.color.blue) : ContextCompat.getColor(getContext(), R.color.red);
    }

    /**
     * Mirrors checkActiveTime for extension: false only when the parking cannot be extended and a
     * callback exists, after notifying it.
     */
    private boolean checkExtendTime() {
        if (!parking.canExtend() && callback != null) {
            callback.onExtendTimeExpired();
            return false;
        }
        return true;
    }

    private void initExtensionCountdown() {
        cancelExtendCountDown();
        if (parking.canExtend()) {
            // Loops one minute at a time while the parking can be extended; a failed check on a
            // tick cancels this run, and onFinish restarts only when the check passes.
            extendCountDownTimer = new CountDownTimer(MINUTE_COUNTDOWN_MS, COUNTDOWN_INTERVAL) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!checkExtendTime()) {
                        cancelExtendCountDown();
                    }
                    if (stopExtendCountdownCommand == null) {
                        stopExtendCountdownCommand = () -> cancelExtendCountDown();
                    }
                }

                @Override
                public void onFinish() {
                    if (checkExtendTime()) {
                        initExtensionCountdown();
                    }
                }
            }.start();
        } else if (callback != null) {
            callback.onExtendTimeExpired();
        }
    }

    private void cancelExtendCountDown() {
        if (extendCountDownTimer != null) {
            extendCountDownTimer.cancel();
        }
    }

    private void initInfiniteCount() {
        cancelInfiniteCount();
        if (parking.startDate != null && parking.endDate == null) {
            // Counts up by re-reading the clock each second; the one-minute length only bounds
            // each run before onFinish starts the next.
            infiniteCountTimer = new CountDownTimer(MINUTE_COUNTDOWN_MS, COUNTDOWN_INTERVAL) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Once the parking gets an end date the loop stops, though this last tick
                    // still updates the text with the fixed start-to-end duration.
                    if (ParkingCountView.this.parking.endDate != null) {
                        cancelInfiniteCount();
                    }
                    updateCountView();
                    if (stopInfiteParkingCommand == null) {
                        stopInfiteParkingCommand = () -> cancelInfiniteCount();
                    }
                }

                @Override
                public void onFinish() {
                    initInfiniteCount();
                }
            }.start();
        } else if (callback != null) {
            callback.onActiveTimeExpired();
        }
    }

    private void cancelInfiniteCount() {
        if (infiniteCountTimer != null) {
            infiniteCountTimer.cancel();
        }
    }

    /**
     * STOPPED always shows zero; COUNTDOWN and INFINITE recompute from the clock on each call.
     */
    public void updateCountView() {
        switch (countMode) {
            case COUNTDOWN:
                long msRemaining = getRemainingMillis();
                setCounterMillis(msRemaining);
                break;
            case INFINITE:
                long msElapsed = getElapsedMillis();
                setCounterMillis(msElapsed);
                break;
            case STOPPED:
                setCounterMillis(0L);
                break;
        }
    }

    /**
     * Example: an end date 90,000 ms ahead yields 90,000, shown as 00:01:30; a past end date
     * yields 0, so the countdown text never goes negative.
     */
    private long getRemainingMillis() {
        long msRemaining;
        if (editModeEndDate != null) {
            msRemaining = editModeEndDate.getTime() - System.currentTimeMillis();
        } else {
            msRemaining = parking.endDate.getTime() - System.currentTimeMillis();
        }
        if (msRemaining < 0) {
            msRemaining = 0;
        }
        return msRemaining;
    }

    private long getElapsedMillis() {
        // With both dates the result is the fixed total duration; otherwise it grows with the
        // clock from the start date, which must be non-null.
        return parking.endDate != null ? parking.endDate.getTime() - parking.startDate.getTime() : System.currentTimeMillis() - parking.startDate.getTime();
    }

    public void setCountDownCallback(CountDownCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only if bindParking already ran and the view is showing, since initCounter
        // needs both a parking and a mode.
        if (parking != null && countMode != null && getVisibility() == VISIBLE) {
            initCounter();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Timers are cancelled before the superclass detaches, so none keeps ticking for a view
        // that is no longer in a window.
        cancelAllCounters();
        super.onDetachedFromWindow();
    }

    /**
     * Example: 3,723,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3,723 % 60 = 3 seconds, so
     * 01:02:03; hours are not wrapped, so 30 hours prints 30:00:00.
     */
    private String formatDuration(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }

    private enum CountMode {
        COUNTDOWN, INFINITE, STOPPED
    }

    /**
     * onActiveTimeExpired fires when an active parking turns inactive or initInfiniteCount finds
     * no open-ended start date; onExtendTimeExpired fires when extension is no longer possible.
     */
    public interface CountDownCallback {
        void onActiveTimeExpired();

        void onExtendTimeExpired();
    }
}
