/*
 * Base screen that lists stored vehicles through a VehicleListAdapter and handles the card
 * callbacks. Views are bound in onCreateView, then onActivityCreated builds the store, layout
 * adjustments and adapter, so the adapter exists before any callback or result arrives. Edit and
 * add open AddVehicleActivity for a result, and onActivityResult applies the returned removal,
 * update or insert to the adapter. Subclasses choose select mode and react to added vehicles.
 */
package no.evralia.cardboard.main.vehicle.list;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.main.vehicle.AddVehicleActivity;
import no.evralia.cardboard.main.vehicle.Vehicle;
import no.evralia.cardboard.main.vehicle.select.VehicleBundleManager;
import no.evralia.cardboard.main.vehicle.store.VehicleStore;
import no.evralia.cardboard.utils.visibility.MutuallyExclusiveVisibility;

public abstract class VehicleListFragment extends Fragment implements VehicleListListener {

    /**
     * Request codes let onActivityResult tell an edit result from an add result.
     */
    private static final int REQUEST_CODE_EDIT_VEHICLE = 301;
    private static final int REQUEST_CODE_ADD_VEHICLE = 302;

    protected VehicleListAdapter vehicleListAdapter;

    @BindView(R.id.vehicle_list_recyclerview)
    RecyclerView vehicleRecyclerView;
    @BindView(R.id.vehicle_list_container)
    CoordinatorLayout vehicleListContainer;

    protected LinearLayoutManager layoutManager;
    /**
     * A separate store instance from the adapter's own; deletes go through this one.
     */
    protected VehicleStore vehicleStore;

    private MutuallyExclusiveVisibility exclusiveVisibility;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vehicle_list, container, false);
        // Fills the annotated fields that onActivityCreated and the callbacks use.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void setFitsSystemWindowProperty() {
        vehicleListContainer.setFitsSystemWindows(false);
    }

    private void setTopMarginForRecyclerView() {
        // Assumes the recycler view's layout params are margin params; all four margins are
        // cleared.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) vehicleRecyclerView.getLayoutParams();
        marginLayoutParams.setMargins(0, 0, 0, 0);
        vehicleRecyclerView.setLayoutParams(marginLayoutParams);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The store and bound views must exist before the adapter is created and attached; the
        // adapter reads isSelectMode from the subclass here.
        vehicleStore = new VehicleStore(getActivity());
        setFitsSystemWindowProperty();
        setTopMarginForRecyclerView();
        configureVehicleList();
        configureVisibility();

        FbAnalytics.logShowVehicles(getActivity());
    }

    private void configureVehicleList() {
        layoutManager = new LinearLayoutManager(getActivity());
        vehicleListAdapter = new VehicleListAdapter(getActivity(), isSelectMode(), this);
        vehicleRecyclerView.setLayoutManager(layoutManager);
        vehicleRecyclerView.setAdapter(vehicleListAdapter);
    }

    private void configureVisibility() {
        // Only the recycler view is registered with the visibility helper.
        this.exclusiveVisibility = new MutuallyExclusiveVisibility();
        this.exclusiveVisibility.addView(vehicleRecyclerView);
    }

    @Override
    public void onVehicleEditClicked(View v, Vehicle vehicle) {
        Intent editIntent = AddVehicleActivity.createLaunchIntent(v.getContext(), vehicle);
        startActivityForResult(editIntent, REQUEST_CODE_EDIT_VEHICLE);
    }

    @Override
    public void onVehicleDeleteClicked(View v, Vehicle vehicle) {
        // Deletes from storage first, then removes the card, whose index the adapter finds by id.
        vehicleStore.delete(vehicle);
        vehicleListAdapter.removeVehicle(vehicle);
    }

    @Override
    public void onAddNewVehicleClicked(View v) {
        onAddVehicleSelected();
    }

    protected void onAddVehicleSelected() {
        Intent intent = AddVehicleActivity.createLaunchIntent(getActivity(), null);
        startActivityForResult(intent, REQUEST_CODE_ADD_VEHICLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results or results without data change nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A removal reported by the editor is applied before the returned vehicle, so both can
            // arrive in one result.
            if (VehicleBundleManager.hasRemovedVehicle(data.getExtras())) {
                Vehicle removed = VehicleBundleManager.extractRemovedVehicle(data.getExtras());
                vehicleListAdapter.removeVehicle(removed);
            }
            Vehicle vehicle = VehicleBundleManager.extractVehicle(data.getExtras());
            if (vehicle != null) {
                // An edit replaces the vehicle at its current index; an add inserts it at the top,
                // or replaces it if already listed, then tells the subclass about position 0.
                switch (requestCode) {
                    case REQUEST_CODE_EDIT_VEHICLE:
                        vehicleListAdapter.updateVehicle(vehicle);
                        break;
                    case REQUEST_CODE_ADD_VEHICLE:
                        vehicleListAdapter.addVehicle(0, vehicle);
                        onVehicleAdded(0, vehicle);
                        break;
                }
            }
            // Rebinds every card so the image alpha, which depends on the store's selected
            // vehicle, is recomputed for all of them.
            if (isSelectMode()) {
                vehicleListAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Decides whether cards hide their edit and delete buttons and dim unselected vehicles.
     */
    protected abstract boolean isSelectMode();

    protected abstract void onVehicleAdded(int position, Vehicle vehicle);

}
