/*
 * Shows the shared vehicle list in browse mode: isSelectMode returns false to the parent list
 * activity, and a tap on a vehicle's content goes to the edit action instead of picking it. Each
 * creation logs a show-vehicles analytics event, and the title is applied again on every resume.
 */
package no.evralia.cardboard.main.vehicle.overview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.main.vehicle.Vehicle;
import no.evralia.cardboard.main.vehicle.VehicleListActivity;

public class VehicleOverviewActivity extends VehicleListActivity {

    public static Intent createLaunchIntent(Context context) {
        return new Intent(context, VehicleOverviewActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FbAnalytics.logShowVehicles(this);
    }

    @Override
    protected boolean isSelectMode() {
        return false;
    }

    @Override
    protected void onVehicleAdded(int position, Vehicle vehicle) {
        // Scrolls so a newly added vehicle at the given adapter position sits at the start of the
        // visible list, with zero offset.
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onVehicleContentClicked(View v, Vehicle vehicle) {
        onVehicleEditClicked(v, vehicle);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.vehicle_overview_title));
    }
}
