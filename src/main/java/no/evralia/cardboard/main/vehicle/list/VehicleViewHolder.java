/*
 * Wraps one vehicle card and configures it on each bind: content, action buttons, click callbacks
 * and image alpha. Behaviour splits on select mode, fixed at construction by the adapter.
 */
package no.evralia.cardboard.main.vehicle.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.vehicle.Vehicle;
import no.evralia.cardboard.main.vehicle.store.VehicleStore;
import no.evralia.cardboard.main.vehicle.view.VehicleCardView;

class VehicleViewHolder extends RecyclerView.ViewHolder {

    private static final float SELECTED_VEHICLE_IMAGE_ALPHA = 1.0f;
    private static final float UNSELECTED_VEHICLE_IMAGE_ALPHA = 0.3f;
    private VehicleCardView cardView;
    private boolean isSelectMode;

    public VehicleViewHolder(View itemView, boolean isSelectMode) {
        super(itemView);
        this.isSelectMode = isSelectMode;

        bindViews(itemView);
    }

    private void bindViews(View root) {
        // Relies on the adapter having added the VehicleCardView as the first child of this
        // container.
        cardView = (VehicleCardView) ((ViewGroup) root.findViewById(R.id.card_list_item_card_container)).getChildAt(0);
    }

    void bindVehicle(Vehicle vehicle, VehicleStore vehicleStore, VehicleListListener vehicleListener) {
        cardView.bindVehicle(vehicle);
        // Edit and delete buttons show only outside select mode.
        cardView.showActionButtons(!isSelectMode);
        setOnClickListeners(vehicle, vehicleListener);
        setVehicleImageAlpha(vehicleStore.isSelectedVehicle(vehicle));
    }

    private void setOnClickListeners(final Vehicle vehicle, final VehicleListListener vehicleListener) {
        cardView.setOnClickListener(view -> vehicleListener.onVehicleContentClicked(view, vehicle));
        cardView.setEditOnClickListener(view -> vehicleListener.onVehicleEditClicked(view, vehicle));
        cardView.setDeleteClickListener(view -> vehicleListener.onVehicleDeleteClicked(view, vehicle));
        // View.setOnClickListener makes a view clickable, so disabling card clicks outside select
        // mode must come after it.
        if (!isSelectMode) {
            cardView.setClickable(false);
        }
    }

    private void setVehicleImageAlpha(boolean isSelectedVehicle) {
        // Only an unselected vehicle in select mode is dimmed to 0.3; every other case draws at
        // full 1.0 alpha.
        if (!isSelectedVehicle && isSelectMode) {
            cardView.setImageAlpha(UNSELECTED_VEHICLE_IMAGE_ALPHA);
        } else {
            cardView.setImageAlpha(SELECTED_VEHICLE_IMAGE_ALPHA);
        }
    }

}
