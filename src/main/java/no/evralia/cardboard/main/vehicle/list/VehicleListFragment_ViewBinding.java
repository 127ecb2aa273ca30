/*
 * Binds the fragment's recycler view and container fields to views found by id in the inflated
 * layout, and clears them again on unbind. The constructor fails if either view is missing or of
 * the wrong type.
 */
package no.evralia.cardboard.main.vehicle.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class VehicleListFragment_ViewBinding implements Unbinder {
  private VehicleListFragment target;

  @UiThread
  public VehicleListFragment_ViewBinding(VehicleListFragment target, View source) {
    this.target = target;

    target.vehicleRecyclerView = Utils.findRequiredViewAsType(source, R.id.vehicle_list_recyclerview, "field 'vehicleRecyclerView'", RecyclerView.class);
    target.vehicleListContainer = Utils.findRequiredViewAsType(source, R.id.vehicle_list_container, "field 'vehicleListContainer'", CoordinatorLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleListFragment target = this.target;
    // Unbinding twice throws, since the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vehicleRecyclerView = null;
    target.vehicleListContainer = null;
  }
}
