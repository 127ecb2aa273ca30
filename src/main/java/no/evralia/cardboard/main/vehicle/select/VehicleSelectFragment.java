/*
 * Runs the shared vehicle list in selection mode inside SelectVehicleActivity. Tapping a vehicle,
 * or adding a new one, marks it selected in the store, refreshes the list and ends the activity
 * with that vehicle as the result. The cast in finishWithVehicle requires the hosting activity to
 * be a SelectVehicleActivity.
 */
package no.evralia.cardboard.main.vehicle.select;

import android.view.View;

import no.evralia.cardboard.main.vehicle.Vehicle;
import no.evralia.cardboard.main.vehicle.list.VehicleListFragment;

public class VehicleSelectFragment extends VehicleListFragment {

    @Override
    protected boolean isSelectMode() {
        return true;
    }

    @Override
    protected void onVehicleAdded(int position, Vehicle vehicle) {
        onVehicleContentClicked(getView(), vehicle);
    }

    @Override
    public void onVehicleContentClicked(View v, Vehicle vehicle) {
        vehicleStore.setSelectedVehicle(vehicle);
        vehicleListAdapter.notifyDataSetChanged();
        finishWithVehicle(vehicle);
    }

    private void finishWithVehicle(Vehicle vehicle) {
        SelectVehicleActivity selectVehicleActivity = (SelectVehicleActivity) getActivity();
        selectVehicleActivity.finishWithVehicle(vehicle);
    }

}
