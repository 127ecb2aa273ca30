/*
 * Binds the child views of a VehiclePicker layout into the picker's fields and wires the more-info
 * button to onMoreInfoClick. The two-argument constructor does every lookup at once, so a view
 * that is absent or of the wrong type fails at binding time; the quoted description strings name
 * the field in that error. unbind reverses the work: it nulls each bound field and detaches the
 * click listener. It may be called only once per binding.
 */
package no.evralia.cardboard.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class VehiclePicker_ViewBinding implements Unbinder {
  private VehiclePicker target;

  /**
   * Keeps the clickable view so unbind can remove its listener; the reference is held until unbind
   * runs.
   */
  private View view2131689774;

  @UiThread
  public VehiclePicker_ViewBinding(VehiclePicker target) {
    // Searches for the child views inside the picker itself, which suits a picker that is its own
    // layout root.
    this(target, target);
  }

  @UiThread
  public VehiclePicker_ViewBinding(final VehiclePicker target, View source) {
    this.target = target;

    View view;
    target.vehiclePickerSelectedContainer = Utils.findRequiredViewAsType(source, R.id.vehicle_picker_selected_container, "field 'vehiclePickerSelectedContainer'", RelativeLayout.class);
    target.selectedVehicleView = Utils.findRequiredViewAsType(source, R.id.vehicle_picker_selected, "field 'selectedVehicleView'", TextView.class);
    target.vehiclePickerInputContainer = Utils.findRequiredViewAsType(source, R.id.vehicle_picker_input_container, "field 'vehiclePickerInputContainer'", RelativeLayout.class);
    target.vehicleInputView = Utils.findRequiredViewAsType(source, R.id.vehicle_picker_input, "field 'vehicleInputView'", EditText.class);
    target.vehiclePickerInfoContainer = Utils.findRequiredViewAsType(source, R.id.vehicle_picker_info_container, "field 'vehiclePickerInfoContainer'", LinearLayout.class);
    target.vehicleInfoText = Utils.findRequiredViewAsType(source, R.id.vehicle_picker_info, "field 'vehicleInfoText'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.vehicle_picker_info_progress, "field 'progressBar'", ProgressBar.class);
    // Looked up as a plain View first so that the same instance gets the click listener and is
    // cast into moreInfoBtn; the description names both the field and the method for the error
    // message.
    view = Utils.findRequiredView(source, R.id.more_info_btn, "field 'moreInfoBtn' and method 'onMoreInfoClick'");
    target.moreInfoBtn = Utils.castView(view, R.id.more_info_btn, "field 'moreInfoBtn'", ImageView.class);
    view2131689774 = view;
    // The debouncing listener suppresses repeated clicks that arrive in quick succession, so a
    // fast double tap reaches onMoreInfoClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreInfoClick(p0);
      }
    });
    target.vehiclePickerSelectedVehicleIcon = Utils.findRequiredViewAsType(source, R.id.vehicle_picker_selected_vehicle_icon, "field 'vehiclePickerSelectedVehicleIcon'", ImageView.class);
    target.vehiclePickerInputVehicleIcon = Utils.findRequiredViewAsType(source, R.id.vehicle_picker_input_vehicle_icon, "field 'vehiclePickerInputVehicleIcon'", ImageView.class);
    target.vehiclePickerArrowIcon = Utils.findRequiredViewAsType(source, R.id.vehicle_picker_arrow_icon, "field 'vehiclePickerArrowIcon'", ImageView.class);
    target.vehiclePickerSelectedLabel = Utils.findRequiredViewAsType(source, R.id.vehicle_picker_selected_label, "field 'vehiclePickerSelectedLabel'", TextView.class);
    target.vehiclePickerInputLabel = Utils.findRequiredViewAsType(source, R.id.vehicle_picker_input_label, "field 'vehiclePickerInputLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehiclePicker target = this.target;
    // target is nulled on the first call, so a second unbind lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vehiclePickerSelectedContainer = null;
    target.selectedVehicleView = null;
    target.vehiclePickerInputContainer = null;
    target.vehicleInputView = null;
    target.vehiclePickerInfoContainer = null;
    target.vehicleInfoText = null;
    target.progressBar = null;
    target.moreInfoBtn = null;
    target.vehiclePickerSelectedVehicleIcon = null;
    target.vehiclePickerInputVehicleIcon = null;
    target.vehiclePickerArrowIcon = null;
    target.vehiclePickerSelectedLabel = null;
    target.vehiclePickerInputLabel = null;

    // Detaching the listener drops the anonymous class's hold on the picker, so the button no
    // longer keeps the picker reachable.
    view2131689774.setOnClickListener(null);
    view2131689774 = null;
  }
}
