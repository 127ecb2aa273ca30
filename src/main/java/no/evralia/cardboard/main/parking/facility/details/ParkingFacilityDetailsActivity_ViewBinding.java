/*
 * Binds ParkingFacilityDetailsActivity's coordinator layout, toolbar and two slide-up content
 * views, one for a facility and one for a zone, to views found by id, and later releases them.
 * Every lookup is required, so the layout must contain both content views at once. unbind nulls
 * the four fields and drops the activity, so it can run only once.
 */
package no.evralia.cardboard.main.parking.facility.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.parking.zone.details.view.ParkingZoneSlideUpContent;

/**
 * Assigns the activity's bound fields from views found by id and clears them again on unbind.
 */
public class ParkingFacilityDetailsActivity_ViewBinding implements Unbinder {
  private ParkingFacilityDetailsActivity target;

  @UiThread
  public ParkingFacilityDetailsActivity_ViewBinding(ParkingFacilityDetailsActivity target) {
    // Searches from the window's decor view, so the activity's layout must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ParkingFacilityDetailsActivity_ViewBinding(ParkingFacilityDetailsActivity target, View source) {
    this.target = target;

    // Fails with an exception naming the field when the id is absent or the view is not of the
    // requested class; the same holds for the three lookups below.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.parking_zone_details_coordinator, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.facilityContentView = Utils.findRequiredViewAsType(source, R.id.parking_facility_details_content_view, "field 'facilityContentView'", ParkingFacilitySlideUpContent.class);
    target.zoneContentView = Utils.findRequiredViewAsType(source, R.id.parking_zone_details_content_view, "field 'zoneContentView'", ParkingZoneSlideUpContent.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkingFacilityDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.facilityContentView = null;
    target.zoneContentView = null;
    target.toolbar = null;
  }
}
