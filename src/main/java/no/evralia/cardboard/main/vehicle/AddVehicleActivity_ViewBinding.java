/*
 * Fills five view fields of the activity from views found by id under one root, and sets all five
 * back to null on unbind. Every lookup runs in the constructor, so one missing or mistyped view
 * fails the whole binding. A binding can be unbound only once.
 */
package no.evralia.cardboard.main.vehicle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.vehicle.view.ColorPicker;
import no.evralia.cardboard.view.VehiclePicker;

/**
 * Assigns the activity's bound fields from views found by id and clears them again on unbind.
 */
public class AddVehicleActivity_ViewBinding implements Unbinder {
  private AddVehicleActivity target;

  @UiThread
  public AddVehicleActivity_ViewBinding(AddVehicleActivity target) {
    // Uses the decor view as the root, so the activity's content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddVehicleActivity_ViewBinding(AddVehicleActivity target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field description in its message, when the id is absent
    // under source or the view has another type.
    target.colorPicker = Utils.findRequiredViewAsType(source, R.id.add_vehicle_color_picker, "field 'colorPicker'", ColorPicker.class);
    target.vehiclePickerView = Utils.findRequiredViewAsType(source, R.id.start_parking_vehicle_picker, "field 'vehiclePickerView'", VehiclePicker.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vehicleNameLabel = Utils.findRequiredViewAsType(source, R.id.vehicle_picker_selected_label, "field 'vehicleNameLabel'", TextView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.add_vehicle_name, "field 'nameView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddVehicleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind hits the check above.
    this.target = null;

    target.colorPicker = null;
    target.vehiclePickerView = null;
    target.toolbar = null;
    target.vehicleNameLabel = null;
    target.nameView = null;
  }
}
