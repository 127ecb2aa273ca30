/*
 * Abstract base for vehicle list screens. It shows vehicles in a RecyclerView and deletes them
 * from a VehicleStore. Each subclass decides select mode and reacts when a vehicle is added. Edit
 * and add actions launch AddVehicleActivity for a result. That result carries an optional removed
 * vehicle and the saved vehicle, which are applied to the adapter according to the request code.
 */
package no.evralia.cardboard.main.vehicle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.main.vehicle.list.VehicleListAdapter;
import no.evralia.cardboard.main.vehicle.list.VehicleListListener;
import no.evralia.cardboard.main.vehicle.select.VehicleBundleManager;
import no.evralia.cardboard.main.vehicle.store.VehicleStore;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.ToolbarManager;
import no.evralia.cardboard.utils.messages.DialogFactory;
import no.evralia.cardboard.utils.visibility.MutuallyExclusiveVisibility;

public abstract class VehicleListActivity extends AppCompatActivity implements VehicleListListener {

    /**
     * The two request codes tell onActivityResult whether to update an existing row or insert a
     * new one.
     */
    private static final int REQUEST_CODE_EDIT_VEHICLE = 301;
    private static final int REQUEST_CODE_ADD_VEHICLE = 302;
    protected VehicleListAdapter vehicleListAdapter;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.vehicle_list_recyclerview)
    RecyclerView vehicleRecyclerView;
    protected LinearLayoutManager layoutManager;
    /**
     * Only the recycler view is registered with it.
     */
    private MutuallyExclusiveVisibility exclusiveVisibility;
    protected VehicleStore vehicleStore;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_list);
        ButterKnife.bind(this);

        configureToolbar();
        vehicleStore = new VehicleStore(this);
        configureVehicleList();
        configureVisibility();
    }

    private void configureToolbar() {
        ToolbarManager.setDefaultElevation(toolbar);
        setSupportActionBar(toolbar);
        ActionBarManager.configure(getSupportActionBar(), getString(R.string.menu_vehicles), true);
    }

    private void configureVehicleList() {
        layoutManager = new LinearLayoutManager(this);
        // isSelectMode is called from onCreate, so a subclass must answer it without state that
        // its own onCreate sets after calling super.onCreate.
        vehicleListAdapter = new VehicleListAdapter(this, isSelectMode(), this);
        vehicleRecyclerView.setLayoutManager(layoutManager);
        vehicleRecyclerView.setAdapter(vehicleListAdapter);
    }

    private void configureVisibility() {
        exclusiveVisibility = new MutuallyExclusiveVisibility();
        exclusiveVisibility.addView(vehicleRecyclerView);
    }

    @Override
    public void onVehicleEditClicked(View v, Vehicle vehicle) {
        Intent editIntent = AddVehicleActivity.createLaunchIntent(v.getContext(), vehicle);
        startActivityForResult(editIntent, REQUEST_CODE_EDIT_VEHICLE);

    }

    @Override
    public void onVehicleDeleteClicked(View v, final Vehicle vehicle) {
        // The dialog names the vehicle by its nickname, or by its registration number when the
        // nickname is empty or null.
        String vehicleNameToDisplay;
        if (!TextUtils.isEmpty(vehicle.name)) {
            vehicleNameToDisplay = vehicle.name;
        } else {
            vehicleNameToDisplay = vehicle.regNumber;
        }

        DialogFactory.showVerifyDeleteDialog(this,
                getString(R.string.add_vehicle_dialog_title),
                getString(R.string.add_vehicle_dialog_description, vehicleNameToDisplay),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only after the user confirms: the vehicle is removed from storage,
                        // the deletion is logged, then its row is removed from the adapter.
                        vehicleStore.delete(vehicle);
                        FbAnalytics.logDoDeleteVehicle(VehicleListActivity.this);
                        vehicleListAdapter.removeVehicle(vehicle);
                    }
                }).show();

    }

    @Override
    public void onAddNewVehicleClicked(View v) {
        onAddVehicleSelected();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_vehicle_list, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                handled = false;
        }
        return handled;

    }


    protected abstract boolean isSelectMode();

    /**
     * Protected so subclasses can override it; a null vehicle opens AddVehicleActivity in add
     * mode.
     */
    protected void onAddVehicleSelected() {
        Intent intent = AddVehicleActivity.createLaunchIntent(this, null);
        startActivityForResult(intent, REQUEST_CODE_ADD_VEHICLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without RESULT_OK are ignored, such as when AddVehicleActivity is closed through
        // home or back without saving.
        if (resultCode == RESULT_OK && data != null) {
            // Removal is applied first, so after an overwrite the replaced vehicle's row is
            // dropped before the saved one is inserted or updated.
            if (VehicleBundleManager.hasRemovedVehicle(data.getExtras())) {
                Vehicle removed = VehicleBundleManager.extractRemovedVehicle(data.getExtras());
                vehicleListAdapter.removeVehicle(removed);
            }

            Vehicle vehicle = VehicleBundleManager.extractVehicle(data.getExtras());

            if (vehicle != null) {
                switch (requestCode) {
                    case REQUEST_CODE_EDIT_VEHICLE:
                        vehicleListAdapter.updateVehicle(vehicle);
                        break;
                    case REQUEST_CODE_ADD_VEHICLE:
                        // New vehicles go to the top of the list, and the subclass is told the
                        // index 0 they were placed at.
                        vehicleListAdapter.addVehicle(0, vehicle);
                        onVehicleAdded(0, vehicle);
                        break;
                }
            }

            // In select mode the whole list is refreshed after any OK result.
            if (isSelectMode()) {
                vehicleListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called after a newly added vehicle has been inserted into the adapter at idx.
     */
    protected abstract void onVehicleAdded(int idx, Vehicle vehicle);
}
