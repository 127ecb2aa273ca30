/*
 * A compound control with a label and minus and plus repeating buttons. The step size comes from
 * XML attributes. Each button repeat reports a signed change to the listener, and the picker keeps
 * no running total. The buttons start disabled until setButtonsEnabled(true) is called.
 */
package no.evralia.cardboard.main.parking.start.time;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import no.evralia.cardboard.R;

public class ParkingTimeMinutesPicker extends LinearLayout {

	@BindView(R.id.parking_time_minutes_minus_button)
	RepeatingButton minusButton;

	@BindView(R.id.parking_time_minutes_plus_button)
	RepeatingButton plusButton;

	@BindView(R.id.parking_time_minutes_label)
	TextView labelView;

	/**
	 * The step size sent on each repeat, not an accumulated time. If the attribute is absent, both
	 * buttons report 0.
	 */
	private int minutes = 0;

	private ParkingTimePickerListener listener;

	public ParkingTimeMinutesPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ParkingTimeMinutesPicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * The order matters. Binding needs the inflated children, and setAttributes writes to the
	 * bound labelView.
	 */
	private void init(Context context, AttributeSet attrs) {
		inflateLayout(context);

		ButterKnife.bind(this);

		setAttributes(attrs);

		setButtonsEnabled(false);
		setButtonActions();
	}

	private void inflateLayout(Context context) {
		LayoutInflater.from(context).inflate(R.layout.parking_time_minutes_picker, this, true);
	}

	private void setAttributes(AttributeSet attrs) {
		TypedArray array = getContext().obtainStyledAttributes(attrs,
				R.styleable.ParkingTimeMinutes, 0, 0);

		// Indices 0 and 1 are the positions of the attributes within the ParkingTimeMinutes
		// styleable.
		labelView.setText(array.getString(0));
		minutes = array.getInteger(1, 0);

		array.recycle();
	}

	private void setButtonActions() {
		// The lambdas read minutes when they fire. With a step of 15, minus reports -15 and plus
		// reports 15.
		minusButton.setRepeatAction(() -> notifyMinuteChange(-minutes));
		plusButton.setRepeatAction(() -> notifyMinuteChange(minutes));
	}

	private void notifyMinuteChange(int minuteChange) {
		// Presses made while no listener is set are dropped.
		if (listener != null) {
			listener.onParkingTimeChanged(minuteChange);
		}
	}

	public void setTimePickerListener(ParkingTimePickerListener listener) {
		this.listener = listener;
	}

	public void setButtonsEnabled(boolean enabled) {
		minusButton.setEnabled(enabled);
		plusButton.setEnabled(enabled);
	}
}
