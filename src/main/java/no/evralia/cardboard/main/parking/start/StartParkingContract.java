/*
 * Defines the two halves of the start-parking screen. Presenter takes lifecycle calls, user
 * actions and Android results from the view. View exposes the display updates, button state and
 * per-field error markers the presenter can invoke. StartParkingActivity implements View and
 * forwards its own onStart, onResume and onStop to the presenter.
 */
package no.evralia.cardboard.main.parking.start;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import no.evralia.cardboard.main.charging.active.card.Lifecycle;
import no.evralia.cardboard.main.parking.zone.ParkingZone;
import no.evralia.cardboard.main.vehicle.Vehicle;

public interface StartParkingContract {

  interface Presenter extends Lifecycle.ViewModel {

    void onStart(Context appContext);

    void onResume();

    void onStop();

    void onSelectZoneClicked();

    /**
     * Receives the whole current text of the zone input after each change.
     */
    void onZoneInputTextChanged(CharSequence searchedZoneName);

    void onSelectVehicleClicked();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onStartParkingClicked();
  }

  interface View extends Lifecycle.View {

    void onShowProgress(String message);

    void onDismissProgress();

    void onZoneSelected(ParkingZone parkingZone);

    void showTimePicker(boolean visible);

    void showPriceInformation(String info);

    void onVehicleSelected(Vehicle selectedVehicle);

    void onUpdateTimePickerForZone(String parkingZoneId);

    void onUpdateTimePickerForVehicle(String vehicleId);

    void setStartParkingButtonEnabled(boolean enable);

    void onParkingZoneError();

    void onVehicleError();

    void onParkingTimeError();
  }
}
