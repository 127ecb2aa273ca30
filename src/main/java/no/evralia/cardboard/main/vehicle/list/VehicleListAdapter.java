/*
 * Backs a RecyclerView of vehicle cards followed by one add-vehicle placeholder card. Vehicles are
 * copied from a VehicleStore at construction, then kept in step by addVehicle, removeVehicle and
 * updateVehicle, each firing the matching notification for the index it touched. Holders are bound
 * with the shared listener and store.
 */
package no.evralia.cardboard.main.vehicle.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.vehicle.Vehicle;
import no.evralia.cardboard.main.vehicle.store.VehicleStore;
import no.evralia.cardboard.main.vehicle.view.VehicleCardView;

public class VehicleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType and switched on when creating and binding holders.
     */
    private static final int TYPE_VEHICLE_CARD = 0;
    private static final int TYPE_PLACEHOLDER_CARD = 1;

    private final boolean isSelectMode;
    private final VehicleListListener vehicleListener;
    private final VehicleStore vehicleStore;
    private final String placeholderText;
    private List<Vehicle> vehicles;

    public VehicleListAdapter(Context context, boolean isSelectMode, VehicleListListener itemListener) {
        this.isSelectMode = isSelectMode;
        this.vehicleListener = itemListener;
        this.vehicleStore = new VehicleStore(context);
        this.placeholderText = context.getString(R.string.add_vehicle_title_add);
        loadVehicles();
    }

    /**
     * Copies into a fresh list so later edits stay local; a null store result leaves it empty,
     * which still shows the placeholder.
     */
    private void loadVehicles() {
        this.vehicles = new ArrayList<>();
        List<Vehicle> storedVehicles = vehicleStore.getVehicles();
        if (storedVehicles != null) {
            vehicles.addAll(storedVehicles);
        }
    }

    /**
     * A vehicle already present, as judged by contains and so by Vehicle equality, is replaced in
     * place by id rather than inserted twice.
     */
    public void addVehicle(int index, Vehicle vehicle) {
        if (!vehicles.contains(vehicle)) {
            vehicles.add(index, vehicle);
            notifyItemInserted(index);
        } else {
            updateVehicle(vehicle);
        }
    }

    /**
     * The index is found by id before removal because the notification needs it; the removal
     * itself uses object equality.
     */
    public void removeVehicle(Vehicle vehicle) {
        int index = getIndexOfVehicle(vehicle.getId());
        vehicles.remove(vehicle);
        notifyItemRemoved(index);
    }

    /**
     * Expects a vehicle with the same id to be listed; swapping at that index keeps the card's
     * position.
     */
    public void updateVehicle(Vehicle vehicle) {
        int index = getIndexOfVehicle(vehicle.getId());
        vehicles.remove(index);
        vehicles.add(index, vehicle);
        notifyItemChanged(index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        RecyclerView.ViewHolder holder = null;
        // Only the two types from getItemViewType are handled; any other value yields null.
        switch (viewType) {
            case TYPE_VEHICLE_CARD:
                ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.card_list_item, parent, false);
                // VehicleViewHolder later finds this card as the container's first child.
                container.addView(new VehicleCardView(parent.getContext()));
                holder = new VehicleViewHolder(container, isSelectMode);
                break;
            case TYPE_PLACEHOLDER_CARD:
                View view = layoutInflater.inflate(R.layout.add_vehicle_placeholder, parent, false);
                holder = new VehiclePlaceholderViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_VEHICLE_CARD:
                Vehicle item = getVehicleItem(position);
                VehicleViewHolder vehicleViewHolder = (VehicleViewHolder) viewHolder;
                vehicleViewHolder.bindVehicle(item, vehicleStore, vehicleListener);
                break;
            case TYPE_PLACEHOLDER_CARD:
                VehiclePlaceholderViewHolder placeHolder = (VehiclePlaceholderViewHolder) viewHolder;
                placeHolder.bindPlaceHolderText(placeholderText, vehicleListener);
                break;
        }

    }

    /**
     * With three vehicles this returns 4: positions 0 to 2 are vehicle cards and position 3 is the
     * placeholder.
     */
    @Override
    public int getItemCount() {
        // add one for the placeholder card
        return vehicles.size() + 1;

    }

    @Override
    public int getItemViewType(int position) {
        return position < vehicles.size() ? TYPE_VEHICLE_CARD : TYPE_PLACEHOLDER_CARD;
    }

    private Vehicle getVehicleItem(int position) {
        return (position < vehicles.size()) ? vehicles.get(position) : null;
    }

    private int getIndexOfVehicle(String vehicleUuid) {
        if (!TextUtils.isEmpty(vehicleUuid)) {
            // Scans every item position including the placeholder, for which getVehicleItem
            // returns null; ids match case-insensitively, and an empty id or no match gives -1.
            for (int i = 0; i < getItemCount(); i++) {

                Vehicle vehicle = getVehicleItem(i);
                if (vehicle != null) {
                    if (vehicle.getId() != null && vehicle.getId().equalsIgnoreCase(vehicleUuid)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

}
