/*
 * Card click callbacks: edit, delete and content taps on a vehicle, plus taps on the add
 * placeholder.
 */
package no.evralia.cardboard.main.vehicle.list;

import android.view.View;

import no.evralia.cardboard.main.vehicle.Vehicle;

public interface VehicleListListener {

    void onVehicleEditClicked(View v, Vehicle vehicle);

    void onVehicleDeleteClicked(View v, Vehicle vehicle);

    void onAddNewVehicleClicked(View v);

    void onVehicleContentClicked(View v, Vehicle vehicle);

}
