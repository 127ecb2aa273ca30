/*
 * Shows the start-parking form and delegates its logic to StartParkingPresenter. Lifecycle
 * callbacks, clicks, zone text changes, activity results and permission results go straight to the
 * presenter. The presenter drives the screen back through the StartParkingContract.View methods:
 * progress dialog, selected zone and vehicle, time picker visibility and inputs, price info,
 * start-button state and field errors. Views are bound in onCreate before the presenter is built,
 * so the presenter's calls to View methods find them in place.
 */
package no.evralia.cardboard.main.parking.start;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.main.parking.comm.ParkingFacade;
import no.evralia.cardboard.main.parking.start.time.ParkingTimePicker;
import no.evralia.cardboard.main.parking.zone.ParkingZone;
import no.evralia.cardboard.main.parking.zone.suggest.ParkingZoneSuggestionFacade;
import no.evralia.cardboard.main.parking.zone.view.ParkingZonePicker;
import no.evralia.cardboard.main.vehicle.Vehicle;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.ToolbarManager;
import no.evralia.cardboard.utils.error.ErrorHandler;
import no.evralia.cardboard.view.PriceInfoView;
import no.evralia.cardboard.view.VehiclePicker;

public class StartParkingActivity extends AppCompatActivity implements StartParkingContract.View {

  @BindView(R.id.toolbar)
  Toolbar toolbar;

  @BindView(R.id.start_parking_zone_picker)
  ParkingZonePicker zonePickerView;

  @BindView(R.id.start_parking_vehicle_picker)
  VehiclePicker vehiclePickerView;

  @BindView(R.id.start_parking_time_picker)
  ParkingTimePicker parkingTimePicker;

  @BindView(R.id.start_parking_button)
  Button startParkingButton;

  @BindView(R.id.parking_price_info)
  PriceInfoView priceInfoView;

  private ProgressDialog progressDialog;
  private StartParkingContract.Presenter presenter;

  public static Intent createLaunchIntent(Context context) {
    return new Intent(context, StartParkingActivity.class);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.start_parking);
    // Needs setContentView first: it finds the toolbar, pickers, button and price view in the
    // inflated layout and throws if one is missing.
    ButterKnife.bind(this);
    configureToolbar();
    // The zone suggestion facade is created with no listener.
    presenter = new StartParkingPresenter(this, this, new ParkingFacade(this), new ParkingZoneSuggestionFacade(this, null), new ErrorHandler(this));
    // Registers this activity with the vehicle picker, which has to be bound by the line above
    // first.
    vehiclePickerView.setViewListener(this);
    FbAnalytics.logShowParkingForm(this);
  }

  private void configureToolbar() {
    ToolbarManager.setDefaultElevation(toolbar);
    setSupportActionBar(toolbar);
    ActionBarManager.configure(getSupportActionBar(), getString(R.string.start_parking_title), true);
  }

  @Override
  protected void onResume() {
    super.onResume();
    presenter.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
    presenter.onStart(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    presenter.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    presenter.onViewDetached();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    // Only the toolbar's up arrow (android.R.id.home) is handled, by closing the screen; any other
    // item returns false so normal menu handling continues.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        break;
      default:
        result = false;
    }
    return result;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwarded unchanged with the request code, so the presenter can match each result to its own
    // request.
    presenter.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @OnClick(R.id.start_parking_vehicle_picker)
  void onSelectVehicleClicked() {
    presenter.onSelectVehicleClicked();
  }

  @OnTextChanged(value = R.id.parking_zone_picker_input, callback = OnTextChanged.Callback.TEXT_CHANGED)
  void onZoneInputTextChanged(CharSequence s, int start, int before, int count) {
    // Fires on each text change in the zone input; only the new text goes on, and the position
    // arguments are dropped.
    presenter.onZoneInputTextChanged(s);
  }

  @OnClick(R.id.start_parking_zone_picker)
  void onSelectZoneClicked() {
    presenter.onSelectZoneClicked();
  }

  @OnClick(R.id.start_parking_button)
  void onStartParkingClicked() {
    // The binder's debounced listener drops quick repeat taps before they reach this handler.
    presenter.onStartParkingClicked();
  }

  @Override
  public void onShowProgress(String message) {
    // A new dialog is created on each call, and only the last one is kept in progressDialog for
    // onDismissProgress.
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(message);
    // Not cancelable, so Back cannot dismiss it; only onDismissProgress closes it.
    progressDialog.setCancelable(false);
    progressDialog.show();
  }

  @Override
  public void onDismissProgress() {
    // Does nothing if no dialog was ever shown.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  @Override
  public void onZoneSelected(ParkingZone parkingZone) {
    zonePickerView.setSelectedParkingZone(parkingZone);
  }

  @Override
  public void showTimePicker(boolean visible) {
    if (visible) {
      parkingTimePicker.setVisibility(android.view.View.VISIBLE);
    } else {
      // GONE rather than INVISIBLE, so the hidden picker takes no layout space.
      parkingTimePicker.setVisibility(android.view.View.GONE);
    }
  }

  @Override
  public void showPriceInformation(String info) {
    // null hides the price view, and whitespace-only text such as "   " shows the default price
    // string. Anything else shows trimmed, so " 2 per hour " becomes "2 per hour".
    if (info != null) {
      info = info.trim();
      if (info.length() == 0) {
        priceInfoView.setPriceInfo(getApplication().getString(R.string.parking_zone_price_info_default));
      } else {
        priceInfoView.setPriceInfo(info);
      }
      priceInfoView.setVisibility(android.view.View.VISIBLE);
    } else {
      priceInfoView.setVisibility(android.view.View.GONE);
    }
  }

  @Override
  public void onVehicleSelected(Vehicle selectedVehicle) {
    vehiclePickerView.setSelectedVehicle(selectedVehicle);
  }

  @Override
  public void onUpdateTimePickerForZone(String parkingZoneId) {
    parkingTimePicker.setParkingZoneId(parkingZoneId);
  }

  @Override
  public void onUpdateTimePickerForVehicle(String vehicleId) {
    parkingTimePicker.setRegNo(vehicleId);
  }


  @Override
  public void setStartParkingButtonEnabled(boolean enable) {
    startParkingButton.setEnabled(enable);
  }

  @Override
  public void onParkingZoneError() {
    // Each error callback puts one field, here the zone picker, into its error state.
    zonePickerView.setParkingZoneError();
  }

  @Override
  public void onVehicleError() {
    vehiclePickerView.setVehicleError();
  }

  @Override
  public void onParkingTimeError() {
    parkingTimePicker.setParkingTimeError();
  }

}
