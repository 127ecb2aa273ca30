/*
 * Connects ChargingZonePicker's @BindView fields to views in its inflated layout;
 * ButterKnife.bind(this) in the picker's init relies on this. The constructor looks up every id,
 * casts it to the field type and assigns it straight into the picker's package-private fields.
 * unbind clears those fields again. After unbinding, any picker method that touches these fields
 * meets null references, so unbind belongs only at the end of the view's life.
 */
package no.evralia.cardboard.main.charging.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class ChargingZonePicker_ViewBinding implements Unbinder {
  private ChargingZonePicker target;

  /**
   * Uses the picker itself as the source view, since its layout is inflated into it.
   */
  @UiThread
  public ChargingZonePicker_ViewBinding(ChargingZonePicker target) {
    this(target, target);
  }

  /**
   * findRequiredViewAsType throws IllegalStateException, naming the field from the given
   * description, when an id is missing or has the wrong type. So a mismatched layout fails at bind
   * time.
   */
  @UiThread
  public ChargingZonePicker_ViewBinding(ChargingZonePicker target, View source) {
    this.target = target;

    target.chargingZonePickerRoot = Utils.findRequiredViewAsType(source, R.id.charging_zone_picker_root, "field 'chargingZonePickerRoot'", RelativeLayout.class);
    target.chargingZonePickerZoneContainer = Utils.findRequiredViewAsType(source, R.id.charging_zone_picker_zone_container, "field 'chargingZonePickerZoneContainer'", LinearLayout.class);
    target.chargingZoneInputZoneContainer = Utils.findRequiredViewAsType(source, R.id.charging_zone_input_zone_container, "field 'chargingZoneInputZoneContainer'", LinearLayout.class);
    target.chargingZonePickerId = Utils.findRequiredViewAsType(source, R.id.charging_zone_picker_id, "field 'chargingZonePickerId'", TextView.class);
    target.chargingZonePickerName = Utils.findRequiredViewAsType(source, R.id.charging_zone_picker_name, "field 'chargingZonePickerName'", TextView.class);
    target.chargingZonePickerZoneHint = Utils.findRequiredViewAsType(source, R.id.charging_zone_picker_zone_hint, "field 'chargingZonePickerZoneHint'", TextView.class);
    target.chargingZoneInputLabel = Utils.findRequiredViewAsType(source, R.id.charging_zone_input_label, "field 'chargingZoneInputLabel'", TextView.class);
    target.chargingZonePickerLabel = Utils.findRequiredViewAsType(source, R.id.charging_zone_picker_label, "field 'chargingZonePickerLabel'", TextView.class);
  }

  /**
   * Only one unbind is allowed: target is cleared first, so a second call throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChargingZonePicker target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chargingZonePickerRoot = null;
    target.chargingZonePickerZoneContainer = null;
    target.chargingZoneInputZoneContainer = null;
    target.chargingZonePickerId = null;
    target.chargingZonePickerName = null;
    target.chargingZonePickerZoneHint = null;
    target.chargingZoneInputLabel = null;
    target.chargingZonePickerLabel = null;
  }
}
