/*
 * Connects ParkingZonePicker's view fields to views found by id under a source view and forwards
 * text changes of the zone input to onInputRegistered. Each lookup is required: a missing or
 * wrongly typed view makes construction fail with an exception whose message uses the given field
 * description. unbind reverses this by clearing every field and removing the watcher, and may be
 * called only once.
 */
package no.evralia.cardboard.main.parking.zone.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class ParkingZonePicker_ViewBinding implements Unbinder {
  private ParkingZonePicker target;

  private View zoneInputViewRef;
  private TextWatcher zoneInputTextWatcher;

  @UiThread
  public ParkingZonePicker_ViewBinding(ParkingZonePicker target) {
    // The picker inflates its layout into itself, so it serves as both the target and the root to
    // search.
    this(target, target);
  }

  @UiThread
  public ParkingZonePicker_ViewBinding(final ParkingZonePicker target, View source) {
    this.target = target;

    View view;
    target.pickerRoot = Utils.findRequiredViewAsType(source, R.id.parking_zone_picker_root, "field 'pickerRoot'", RelativeLayout.class);
    target.zoneContainer = Utils.findRequiredViewAsType(source, R.id.parking_zone_picked_zone_container, "field 'zoneContainer'", LinearLayout.class);
    target.zoneNameView = Utils.findRequiredViewAsType(source, R.id.parking_zone_picker_name, "field 'zoneNameView'", TextView.class);
    target.pickerZoneHintContainer = Utils.findRequiredViewAsType(source, R.id.parking_zone_picker_hint_container, "field 'pickerZoneHintContainer'", LinearLayout.class);
    target.zoneIdView = Utils.findRequiredViewAsType(source, R.id.parking_zone_picker_id, "field 'zoneIdView'", TextView.class);
    target.zoneHintView = Utils.findRequiredViewAsType(source, R.id.parking_zone_picker_zone_hint, "field 'zoneHintView'", TextView.class);
    target.inputRoot = Utils.findRequiredViewAsType(source, R.id.parking_zone_input_root, "field 'inputRoot'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.parking_zone_picker_input, "field 'zoneInputView' and method 'onInputRegistered'");
    target.zoneInputView = Utils.castView(view, R.id.parking_zone_picker_input, "field 'zoneInputView'", EditText.class);
    // The raw view is kept here so unbind can still remove the watcher after the picker's field
    // has been set to null.
    zoneInputViewRef = view;
    // Only afterTextChanged does work, and it fires for every change, including setText calls made
    // by the picker itself; the other two callbacks exist because TextWatcher requires them.
    zoneInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onInputRegistered(p0);
      }
    };
    ((TextView) view).addTextChangedListener(zoneInputTextWatcher);
    target.parkingZoneInputLabel = Utils.findRequiredViewAsType(source, R.id.parking_zone_input_label, "field 'parkingZoneInputLabel'", TextView.class);
    target.parkingZonePickedLabel = Utils.findRequiredViewAsType(source, R.id.parking_zone_picked_label, "field 'parkingZonePickedLabel'", TextView.class);
    target.parkingZonePickerLabel = Utils.findRequiredViewAsType(source, R.id.parking_zone_picker_label, "field 'parkingZonePickerLabel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkingZonePicker target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the picker's view fields are null, so picker methods that touch its views must
    // not run after unbind.
    target.pickerRoot = null;
    target.zoneContainer = null;
    target.zoneNameView = null;
    target.pickerZoneHintContainer = null;
    target.zoneIdView = null;
    target.zoneHintView = null;
    target.inputRoot = null;
    target.zoneInputView = null;
    target.parkingZoneInputLabel = null;
    target.parkingZonePickedLabel = null;
    target.parkingZonePickerLabel = null;

    ((TextView) zoneInputViewRef).removeTextChangedListener(zoneInputTextWatcher);
    // Both references are dropped only after the watcher has been detached, so the input view no
    // longer calls into the picker.
    zoneInputTextWatcher = null;
    zoneInputViewRef = null;
  }
}
