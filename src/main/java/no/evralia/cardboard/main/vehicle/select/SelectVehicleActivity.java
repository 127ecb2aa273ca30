/*
 * Hosts vehicle selection and hands the chosen vehicle back to the activity that started it for a
 * result. onCreate inflates the layout, binds the toolbar and installs it as the action bar with
 * the select title. The embedded list fragment later calls finishWithVehicle, which packs the
 * vehicle into the result extras through VehicleBundleManager and closes with RESULT_OK.
 */
package no.evralia.cardboard.main.vehicle.select;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.vehicle.Vehicle;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.ToolbarManager;

public class SelectVehicleActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public static Intent createLaunchIntent(Context context) {
        return new Intent(context, SelectVehicleActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_vehicle);
        // Binding must come before configureToolbar, since the toolbar field is only filled by
        // ButterKnife here.
        ButterKnife.bind(this);
        configureToolbar();
    }

    private void configureToolbar() {
        ToolbarManager.setDefaultElevation(toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        final String title = getString(R.string.vehicle_select_title);
        ActionBarManager.configure(supportActionBar, title, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        int id = item.getItemId();
        switch (id) {
            // The up/home button closes without calling setResult, so the caller receives
            // RESULT_CANCELED and no vehicle extra.
            case android.R.id.home: {
                finish();
                consumed = true;
                break;
            }
            default: {
                consumed = false;
                break;
            }
        }
        return consumed;
    }

    /**
     * The result is set before finish() so that it is delivered when the activity closes.
     */
    public void finishWithVehicle(Vehicle vehicle) {
        setResult(RESULT_OK, createResultIntent(vehicle));
        finish();
    }

    private Intent createResultIntent(Vehicle vehicle) {
        Bundle bundle = VehicleBundleManager.createBundle(vehicle);
        final Intent intent = new Intent();
        intent.putExtras(bundle);
        return intent;
    }
}
