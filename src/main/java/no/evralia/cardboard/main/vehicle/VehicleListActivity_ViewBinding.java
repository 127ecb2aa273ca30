/*
 * Binds the activity's toolbar and vehicle list view from ids under a root view, and nulls both on
 * unbind. After unbind the binding no longer refers to the activity.
 */
package no.evralia.cardboard.main.vehicle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

/**
 * Assigns the activity's bound fields from views found by id and clears them again on unbind.
 */
public class VehicleListActivity_ViewBinding implements Unbinder {
  private VehicleListActivity target;

  @UiThread
  public VehicleListActivity_ViewBinding(VehicleListActivity target) {
    // Takes the decor view as the root, so setContentView must have run before this.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VehicleListActivity_ViewBinding(VehicleListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vehicleRecyclerView = Utils.findRequiredViewAsType(source, R.id.vehicle_list_recyclerview, "field 'vehicleRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleListActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the activity's fields are cleared; the views themselves are left as they are.
    target.toolbar = null;
    target.vehicleRecyclerView = null;
  }
}
