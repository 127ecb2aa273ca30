/*
 * Screen for adding a new vehicle or editing one passed in the launch intent; edit mode is fixed
 * in onCreate by whether the intent's bundle held a vehicle. The form is filled once, on the first
 * pre-draw pass after layout, from that vehicle. On save, the form is copied into the vehicle, the
 * registration number is checked, and the vehicle is added or updated in VehicleStore. The result
 * intent carries the saved vehicle and any deleted one so the caller can update its list. If the
 * store reports the vehicle already exists, a warning dialog offers to delete the existing entry
 * and store again.
 */
package no.evralia.cardboard.main.vehicle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.main.vehicle.select.VehicleBundleManager;
import no.evralia.cardboard.main.vehicle.store.VehicleAlreadyExistException;
import no.evralia.cardboard.main.vehicle.store.VehicleStore;
import no.evralia.cardboard.main.vehicle.view.ColorPicker;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.ParkoLog;
import no.evralia.cardboard.utils.ToolbarManager;
import no.evralia.cardboard.utils.messages.DialogFactory;
import no.evralia.cardboard.view.VehiclePicker;

public class AddVehicleActivity extends AppCompatActivity implements ColorPicker.ColorChangeListener {

    @BindView(R.id.add_vehicle_color_picker)
    ColorPicker colorPicker;

    @BindView(R.id.start_parking_vehicle_picker)
    VehiclePicker vehiclePickerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.vehicle_picker_selected_label)
    TextView vehicleNameLabel;

    @BindView(R.id.add_vehicle_name)
    EditText nameView;

    /**
     * Null in add mode until updateVehicle creates it on the first save attempt; after
     * updateVehicle it is never null.
     */
    private Vehicle vehicle;
    private VehicleStore vehicleStore;
    private ParkoLog logger = new ParkoLog();
    /**
     * Chooses update or add in storeVehicle. It is set only once, so in add mode a vehicle created
     * by updateVehicle is still added, including on the retry after an overwrite.
     */
    private boolean isEditMode;
    /**
     * Counts color-change callbacks; storeVehicle logs the chosen color to analytics only when
     * this exceeds one.
     */
    private int numColorChoices = 0;

    /**
     * VehicleListActivity passes the vehicle to edit here, or null for a new one; onCreate reads
     * it back with VehicleBundleManager.extractVehicle.
     */
    public static Intent createLaunchIntent(Context context, Vehicle vehicleToEdit) {
        Intent launchIntent = new Intent(context, AddVehicleActivity.class);
        Bundle extras = VehicleBundleManager.createBundle(vehicleToEdit);
        launchIntent.putExtras(extras);
        return launchIntent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_vehicle);
        ButterKnife.bind(this);

        // Registered before the vehicle is read, but the listener only runs on the first pre-draw
        // after onCreate, so by then vehicle and isEditMode are already set.
        addPopulateViewsListener();

        vehiclePickerView.setEditMode(true);
        colorPicker.setChangeListener(this);

        vehicleStore = new VehicleStore(this);

        setVehicleFromBundle();
        isEditMode = vehicle != null;
        configureToolbar();
    }

    private void addPopulateViewsListener() {
        // Ensure all views have been measured in the view hierarchy before populating them
        getContentObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                populateViews();
                // Removing itself makes populateViews run only once; otherwise every redraw would
                // add the color views again and overwrite the user's typing. Returning true lets
                // this frame draw.
                getContentObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    private ViewTreeObserver getContentObserver() {
        return findViewById(android.R.id.content).getViewTreeObserver();
    }

    private void populateViews() {
        if (vehicle != null) {
            vehiclePickerView.setRegNumber(vehicle.regNumber);
            populateEditText(nameView, vehicle.name);
        }

        // In edit mode the stored color is passed so it can be preselected; in add mode null is
        // passed.
        colorPicker.addColorViews(vehicle != null ? vehicle.rgbHexColor : null);
        updateCompoundVehicleColor();
    }

    private void updateCompoundVehicleColor() {
        String hexColor = colorPicker.getSelectedHexColor();
        // Skipped when nothing is selected; Color.parseColor throws IllegalArgumentException for a
        // malformed string.
        if (hexColor != null) {
            int color = Color.parseColor(hexColor);
            vehiclePickerView.setVehicleColor(color);
        }
    }


    private void populateEditText(EditText editText, String txt) {
        editText.setText(txt);

        if (txt != null) {
            // Places the cursor after the existing text so editing continues at the end.
            editText.setSelection(txt.length());
        }
    }

    private void setVehicleFromBundle() {
        vehicle = VehicleBundleManager.extractVehicle(getIntent().getExtras());
    }

    private void configureToolbar() {
        ToolbarManager.setDefaultElevation(toolbar);
        setSupportActionBar(toolbar);
        int titleId = isEditMode ? R.string.add_vehicle_title_edit : R.string.add_vehicle_title_add;
        ActionBarManager.configure(getSupportActionBar(), getString(titleId), true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_add_vehicle, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
            case R.id.action_save_vehicle:
                onSaveVehicle();
                break;
            default:
                handled = false;
        }
        return handled;
    }

    private void onSaveVehicle() {
        // The form is copied into the vehicle before validation, so the check sees the normalized,
        // typed values.
        updateVehicle();

        if (validateVehicle()) {
            try {
                storeVehicle();
                // A normal save reports no deleted vehicle.
                finishWithVehicles(null, vehicle);
            } catch (VehicleAlreadyExistException e) {
                final Vehicle existing = e.getFoundVehicle();
                // Only the dialog's confirm action overwrites; otherwise the screen stays open
                // with the in-memory vehicle already changed.
                DialogFactory.showWarningDialog(this, getString(R.string.add_vehicle_duplicate_error), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onVehicleOverwriteAccepted(existing);
                    }
                });
            }
        } else {
            DialogFactory.showErrorDialog(this, null, getString(R.string.add_vehicle_regnumber_error), null);
        }
    }

    private void finishWithVehicles(Vehicle deleted, Vehicle saved) {
        Bundle bundle = VehicleBundleManager.createBundle(deleted, saved);
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    private void onVehicleOverwriteAccepted(Vehicle existing) {
        // The existing entry is deleted first so storing again does not hit the same conflict. If
        // storing still fails, the screen finishes anyway and reports the existing vehicle as
        // deleted.
        vehicleStore.delete(existing);
        try {
            storeVehicle();
        } catch (VehicleAlreadyExistException e) {
            logger.w("Unable to replace vehicle: " + vehicle.regNumber);
        } finally {
            finishWithVehicles(existing, vehicle);
        }
    }

    private boolean validateVehicle() {
        // After updateVehicle the vehicle is non-null, so in practice this rejects an empty
        // registration number; normalize turns null or punctuation-only input into "".
        return vehicle != null && !TextUtils.isEmpty(vehicle.regNumber);
    }

    private void storeVehicle() throws VehicleAlreadyExistException {
        if (numColorChoices > 1) {
            FbAnalytics.logDoSelectVehicleColor(this, vehicle.rgbHexColor);
        }

        if (isEditMode) {
            vehicleStore.update(vehicle);
            FbAnalytics.logDoEditVehicle(this);
        } else {
            vehicleStore.add(vehicle);
            FbAnalytics.logDoAddVehicle(this);
        }
    }

    private void updateVehicle() {
        // Writes the normalized number back into the picker, so the getTypedRegNumber call below
        // reads the cleaned value; for example, "ab 12345" becomes "AB12345".
        updateRegNumber(); // ensure vehicle clean-up

        String regNumber = vehiclePickerView.getTypedRegNumber();
        String nickName = nameView.getText().toString();
        String hexColor = colorPicker.getSelectedHexColor();
        String model = vehiclePickerView.getVehicleInfo();

        if (vehicle == null) {
            vehicle = Vehicle.create(nickName, regNumber, hexColor, model);
        } else {
            vehicle.name = nickName;
            vehicle.regNumber = regNumber;
            vehicle.rgbHexColor = hexColor;
            vehicle.info = model;
        }
    }

    private void updateRegNumber() {
        String regNumber = normalize(vehiclePickerView.getTypedRegNumber());
        vehiclePickerView.setRegNumber(regNumber);
    }

    public static String normalize(String regNumber) {
        // Uppercases first, then strips every character except digits, A–Z and the listed accented
        // capitals; for example, "ab-123 45" gives "AB12345". Null gives "". toUpperCase uses the
        // default locale.
        return regNumber != null ? regNumber.toUpperCase().replaceAll("[^0-9A-ZÆØÅÄÖÜ]", "") : "";
    }

    @Override
    public void onHexColorChanged(String hexColor) {
        updateCompoundVehicleColor();
        // The color is applied to the picker before counting.
        numColorChoices++;
    }
}
