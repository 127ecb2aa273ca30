/*
 * Wires StartParkingActivity's fields and handlers to its layout and unwires them again. The
 * constructor looks up each required view and stores it in the matching activity field. It
 * attaches debounced click listeners and a text watcher that call the activity's handler methods,
 * and keeps every view that got a listener. unbind clears the activity fields and detaches those
 * listeners from the kept views. It can run only once; a second call throws IllegalStateException.
 */
package no.evralia.cardboard.main.parking.start;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.parking.start.time.ParkingTimePicker;
import no.evralia.cardboard.main.parking.zone.view.ParkingZonePicker;
import no.evralia.cardboard.view.PriceInfoView;
import no.evralia.cardboard.view.VehiclePicker;

public class StartParkingActivity_ViewBinding implements Unbinder {
  private StartParkingActivity target;

  /**
   * Views holding a listener, kept so unbind can detach it after the activity's fields are set to
   * null.
   */
  private View view2131689767;
  private View view2131689719;
  private View view2131689771;
  private View view2131689914;
  private TextWatcher view2131689914TextWatcher;

  @UiThread
  public StartParkingActivity_ViewBinding(StartParkingActivity target) {
    // Uses the window's decor view as root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartParkingActivity_ViewBinding(final StartParkingActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is absent from the layout or the view has another type,
    // so a layout mismatch fails at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // One lookup serves both the field and the click handler, and its description names both for
    // the error message.
    view = Utils.findRequiredView(source, R.id.start_parking_zone_picker, "field 'zonePickerView' and method 'onSelectZoneClicked'");
    target.zonePickerView = Utils.castView(view, R.id.start_parking_zone_picker, "field 'zonePickerView'", ParkingZonePicker.class);
    view2131689767 = view;
    // DebouncingOnClickListener ignores clicks on all debounced views until a posted reset runs on
    // the main thread, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectZoneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_parking_vehicle_picker, "field 'vehiclePickerView' and method 'onSelectVehicleClicked'");
    target.vehiclePickerView = Utils.castView(view, R.id.start_parking_vehicle_picker, "field 'vehiclePickerView'", VehiclePicker.class);
    view2131689719 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectVehicleClicked();
      }
    });
    target.parkingTimePicker = Utils.findRequiredViewAsType(source, R.id.start_parking_time_picker, "field 'parkingTimePicker'", ParkingTimePicker.class);
    view = Utils.findRequiredView(source, R.id.start_parking_button, "field 'startParkingButton' and method 'onStartParkingClicked'");
    target.startParkingButton = Utils.castView(view, R.id.start_parking_button, "field 'startParkingButton'", Button.class);
    view2131689771 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartParkingClicked();
      }
    });
    target.priceInfoView = Utils.findRequiredViewAsType(source, R.id.parking_price_info, "field 'priceInfoView'", PriceInfoView.class);
    // Looked up only for the handler, with no field; the view must be a TextView for the watcher
    // cast to succeed.
    view = Utils.findRequiredView(source, R.id.parking_zone_picker_input, "method 'onZoneInputTextChanged'");
    view2131689914 = view;
    view2131689914TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards; the before and after callbacks do nothing.
        target.onZoneInputTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131689914TextWatcher);
  }

  @CallSuper
  @Override
  public void unbind() {
    StartParkingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.zonePickerView = null;
    target.vehiclePickerView = null;
    target.parkingTimePicker = null;
    target.startParkingButton = null;
    target.priceInfoView = null;

    // Listeners come off the kept views, since the activity fields were already set to null above.
    view2131689767.setOnClickListener(null);
    view2131689767 = null;
    view2131689719.setOnClickListener(null);
    view2131689719 = null;
    view2131689771.setOnClickListener(null);
    view2131689771 = null;
    ((TextView) view2131689914).removeTextChangedListener(view2131689914TextWatcher);
    view2131689914TextWatcher = null;
    view2131689914 = null;
  }
}
