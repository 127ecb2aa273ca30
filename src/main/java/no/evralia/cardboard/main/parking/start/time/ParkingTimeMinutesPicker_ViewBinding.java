/*
 * Wires the picker's two buttons and label to their views by id. It throws if a view is missing or
 * has the wrong type. unbind clears those fields again.
 */
package no.evralia.cardboard.main.parking.start.time;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class ParkingTimeMinutesPicker_ViewBinding implements Unbinder {
	private ParkingTimeMinutesPicker target;

	@UiThread
	public ParkingTimeMinutesPicker_ViewBinding(ParkingTimeMinutesPicker target) {
		// The picker serves as its own view root for the id lookups.
		this(target, target);
	}

	@UiThread
	public ParkingTimeMinutesPicker_ViewBinding(ParkingTimeMinutesPicker target, View source) {
		this.target = target;

		target.minusButton = Utils.findRequiredViewAsType(source, R.id.parking_time_minutes_minus_button, "field 'minusButton'", RepeatingButton.class);
		target.plusButton = Utils.findRequiredViewAsType(source, R.id.parking_time_minutes_plus_button, "field 'plusButton'", RepeatingButton.class);
		target.labelView = Utils.findRequiredViewAsType(source, R.id.parking_time_minutes_label, "field 'labelView'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ParkingTimeMinutesPicker target = this.target;
		// A second unbind throws, because the first one cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Nulling the fields drops the picker's references to the child views.
		target.minusButton = null;
		target.plusButton = null;
		target.labelView = null;
	}
}
