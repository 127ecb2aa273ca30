/*
 * Connects StartChargingActivity's annotated fields to views in its layout and routes start button
 * clicks to startCharging; unbind reverses this. The start button view is kept so that its
 * listener can be removed later.
 */
package no.evralia.cardboard.main.charging;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.charging.view.ChargingZonePicker;
import no.evralia.cardboard.view.VehiclePicker;

public class StartChargingActivity_ViewBinding implements Unbinder {
  private StartChargingActivity target;

  private View view2131690019;

  @UiThread
  public StartChargingActivity_ViewBinding(StartChargingActivity target) {
    // Uses the window's decor view as the root, so the views must already exist, which is the case
    // after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartChargingActivity_ViewBinding(final StartChargingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, so a layout change
    // fails here rather than later.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.chargingZonePickerView = Utils.findRequiredViewAsType(source, R.id.start_charging_zone_picker, "field 'chargingZonePickerView'", ChargingZonePicker.class);
    target.vehiclePickerView = Utils.findRequiredViewAsType(source, R.id.start_charging_vehicle_picker, "field 'vehiclePickerView'", VehiclePicker.class);
    view = Utils.findRequiredView(source, R.id.start_charging_button, "field 'startChargingButton' and method 'startCharging'");
    target.startChargingButton = Utils.castView(view, R.id.start_charging_button, "field 'startChargingButton'", Button.class);
    view2131690019 = view;
    // The debouncing listener drops clicks that arrive too soon after one another, so a double tap
    // does not call startCharging twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startCharging(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StartChargingActivity target = this.target;
    // A second unbind throws, since the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.chargingZonePickerView = null;
    target.vehiclePickerView = null;
    target.startChargingButton = null;

    // Removes the click listener so the button no longer refers to the activity.
    view2131690019.setOnClickListener(null);
    view2131690019 = null;
  }
}
