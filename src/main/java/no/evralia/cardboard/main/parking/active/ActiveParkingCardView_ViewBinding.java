/*
 * Binds the child views of an active-parking card's layout to the card's fields, and clears them
 * again. The constructor looks up each view id under a source view, checks it against the expected
 * class and assigns it to the matching field of the target. unbind nulls the same fields and
 * forgets the target. Construction must come first, and unbind works only once; a second call
 * throws.
 */
package no.evralia.cardboard.main.parking.active;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;
import no.evralia.cardboard.view.BorderlessProgressButton;

public class ActiveParkingCardView_ViewBinding implements Unbinder {
    private ActiveParkingCardView target;

    /**
     * Uses the card itself as the root for every id lookup, for a card whose own children include
     * these views.
     */
    @UiThread
    public ActiveParkingCardView_ViewBinding(ActiveParkingCardView target) {
        this(target, target);
    }

    /**
     * Keeps the target so that unbind can clear the same fields later; source may differ from
     * target when the views live under another root.
     */
    @UiThread
    public ActiveParkingCardView_ViewBinding(ActiveParkingCardView target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is absent under source or the
        // view is not of the given class. A layout change that drops or retypes any of these ids
        // therefore fails here, during construction, rather than later when the field is used.
        target.cardView = Utils.findRequiredViewAsType(source, R.id.active_parking_card_cardview, "field 'cardView'", CardView.class);
        target.vehicleView = Utils.findRequiredViewAsType(source, R.id.active_parking_card_vehicle_value, "field 'vehicleView'", TextView.class);
        target.zoneLabelView = Utils.findRequiredViewAsType(source, R.id.active_parking_card_zone_title, "field 'zoneLabelView'", TextView.class);
        target.zoneValueView = Utils.findRequiredViewAsType(source, R.id.active_parking_card_zone_value, "field 'zoneValueView'", TextView.class);
        target.summaryView = Utils.findRequiredViewAsType(source, R.id.active_parking_card_summary_view, "field 'summaryView'", TextView.class);
        target.countView = Utils.findRequiredViewAsType(source, R.id.active_parking_card_count_view, "field 'countView'", ParkingCountView.class);
        target.endTimeLabelView = Utils.findRequiredViewAsType(source, R.id.active_parking_card_endtime_title, "field 'endTimeLabelView'", TextView.class);
        target.endTimeValueView = Utils.findRequiredViewAsType(source, R.id.active_parking_card_endtime_value, "field 'endTimeValueView'", TextView.class);
        target.timePassedView = Utils.findRequiredViewAsType(source, R.id.active_parking_card_time_passed, "field 'timePassedView'", TextView.class);
        target.extendTimePicker = Utils.findRequiredViewAsType(source, R.id.active_parking_time_picker, "field 'extendTimePicker'", ActiveParkingTimePicker.class);
        target.extendCancelButton = Utils.findRequiredViewAsType(source, R.id.active_parking_card_extend_cancel_button, "field 'extendCancelButton'", BorderlessProgressButton.class);
        target.extendButton = Utils.findRequiredViewAsType(source, R.id.active_parking_card_extend_button, "field 'extendButton'", BorderlessProgressButton.class);
        target.stopButton = Utils.findRequiredViewAsType(source, R.id.active_parking_card_stop_button, "field 'stopButton'", BorderlessProgressButton.class);
        target.removeButton = Utils.findRequiredViewAsType(source, R.id.active_parking_card_remove_button, "field 'removeButton'", BorderlessProgressButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActiveParkingCardView target = this.target;
        // After one unbind the target is null, so a repeated call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields is what makes the guard above fire on every later
        // call.
        this.target = null;

        target.cardView = null;
        target.vehicleView = null;
        target.zoneLabelView = null;
        target.zoneValueView = null;
        target.summaryView = null;
        target.countView = null;
        target.endTimeLabelView = null;
        target.endTimeValueView = null;
        target.timePassedView = null;
        target.extendTimePicker = null;
        target.extendCancelButton = null;
        target.extendButton = null;
        target.stopButton = null;
        target.removeButton = null;
    }
}
