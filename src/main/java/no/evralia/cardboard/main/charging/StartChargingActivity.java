/*
 * Shows the start-charging form: a charging zone picker, a vehicle picker and a start button, with
 * the decisions delegated to StartChargingPresenter. The activity wires views and lifecycle events
 * to the presenter, forwards activity results to it, and offers package-private methods for
 * showing and hiding a blocking progress dialog. The vehicle picker launches SelectVehicleActivity
 * for a result, while the zone picker opens its screen without one.
 */
package no.evralia.cardboard.main.charging;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.main.charging.active.ActiveChargeStore;
import no.evralia.cardboard.main.charging.active.ChargeFacade;
import no.evralia.cardboard.main.charging.active.ChargingComparator;
import no.evralia.cardboard.main.charging.view.ChargingZonePicker;
import no.evralia.cardboard.main.charging.zone.SelectChargingZoneActivity;
import no.evralia.cardboard.main.payment.store.PaymentOptionStore;
import no.evralia.cardboard.main.vehicle.select.SelectVehicleActivity;
import no.evralia.cardboard.main.vehicle.store.VehicleStore;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.ToolbarManager;
import no.evralia.cardboard.utils.error.ErrorHandler;
import no.evralia.cardboard.view.VehiclePicker;

public class StartChargingActivity extends AppCompatActivity {

    /**
     * Request code for SelectVehicleActivity; its result reaches the presenter through
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_VEHICLE = 101;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.start_charging_zone_picker)
    ChargingZonePicker chargingZonePickerView;
    @BindView(R.id.start_charging_vehicle_picker)
    VehiclePicker vehiclePickerView;
    @BindView(R.id.start_charging_button)
    Button startChargingButton;

    private StartChargingPresenter startChargingPresenter;
    private ProgressDialog progressDialog;

    public static Intent createLaunchIntent(Context context) {
        return new Intent(context, StartChargingActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_charging);
        // Binding must come before the configure calls below, since they use the bound views,
        // which are null until this runs.
        ButterKnife.bind(this);

        configureToolbar();
        configureChargingZonePicker();
        configureVehiclePicker();

        // Created after the views are configured; onStart, onActivityResult and the button click
        // all depend on this instance existing.
        startChargingPresenter = new StartChargingPresenter(this, new PaymentOptionStore(this), new ChargeFacade
                (this, new ActiveChargeStore(new ChargingComparator())), new ErrorHandler(this));

        FbAnalytics.logShowChargingForm(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startChargingPresenter.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the progress dialog whenever the activity leaves the screen, so it is not left
        // showing over a stopped activity.
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes the presenter before the activity is torn down.
        startChargingPresenter.unSubscribe();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) button is handled, and it closes the screen; other items return false
        // without calling super.
        boolean result = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        startChargingPresenter.onActivityResult(requestCode, resultCode, data);
    }

    private void configureToolbar() {
        ToolbarManager.setDefaultElevation(toolbar);
        setSupportActionBar(toolbar);
        ActionBarManager.configure(getSupportActionBar(), getString(R.string.start_charging_title), true);
    }

    private void configureChargingZonePicker() {
        // Opens the zone selection screen without expecting a result, unlike the vehicle picker.
        chargingZonePickerView.setPickChargingZoneClickListener(view ->
                startActivity(SelectChargingZoneActivity.createLaunchIntent(this)));
    }

    private void configureVehiclePicker() {
        VehicleStore vehicleStore = new VehicleStore(this);
        // Shows the vehicle currently stored as selected before the user picks another.
        vehiclePickerView.setSelectedVehicle(vehicleStore.getSelectedVehicle());
        vehiclePickerView.setOnClickListener(view -> {
            Intent intent = SelectVehicleActivity.createLaunchIntent(view.getContext());
            startActivityForResult(intent, REQUEST_CODE_SELECT_VEHICLE);
        });
    }

    void showProgressStartCharging() {
        // Reuses one dialog across calls, and makes it non-cancelable so the back button cannot
        // hide it while charging starts.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(getString(R.string.start_charging_progress));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Does nothing if no dialog was created yet.
     */
    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @OnClick(R.id.start_charging_button)
    public void startCharging(View view) {
        // Hands the click to the presenter, which decides what happens next.
        startChargingPresenter.startChargingBtnClicked();
    }
}
