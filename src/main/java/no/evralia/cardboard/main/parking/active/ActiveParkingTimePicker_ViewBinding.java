/*
 * Assigns and clears the two minute pickers of ActiveParkingTimePicker. ButterKnife.bind(this) in
 * the picker's init creates this binding with the picker as both target and source, so the ids are
 * looked up among the picker's own inflated children.
 */
package no.evralia.cardboard.main.parking.active;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.parking.start.time.ParkingTimeMinutesPicker;

public class ActiveParkingTimePicker_ViewBinding implements Unbinder {
    private ActiveParkingTimePicker target;

    @UiThread
    public ActiveParkingTimePicker_ViewBinding(ActiveParkingTimePicker target) {
        this(target, target);
    }

    @UiThread
    public ActiveParkingTimePicker_ViewBinding(ActiveParkingTimePicker target, View source) {
        this.target = target;

        // Either lookup throws if its id is missing or the view is not a ParkingTimeMinutesPicker,
        // so init fails here instead of later at enableLimitedTimeButtons on a null field.
        target.fiveMinutesPicker = Utils.findRequiredViewAsType(source, R.id.active_parking_time_picker_five_minutes, "field 'fiveMinutesPicker'", ParkingTimeMinutesPicker.class);
        target.hourPicker = Utils.findRequiredViewAsType(source, R.id.active_parking_time_picker_one_hour, "field 'hourPicker'", ParkingTimeMinutesPicker.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActiveParkingTimePicker target = this.target;
        // Only one unbind is allowed; the second finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fiveMinutesPicker = null;
        target.hourPicker = null;
    }
}
