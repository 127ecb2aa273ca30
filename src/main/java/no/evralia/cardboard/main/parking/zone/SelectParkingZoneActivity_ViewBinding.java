package no.evralia.cardboard.main.parking.zone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

/**
 * Assigns the activity's bound fields from views found by id and clears them again on unbind.
 */
public class SelectParkingZoneActivity_ViewBinding implements Unbinder {
  private SelectParkingZoneActivity target;

  @UiThread
  public SelectParkingZoneActivity_ViewBinding(SelectParkingZoneActivity target) {
    // With no explicit root, views are looked up from the window's decor view, so
    // setContentView must run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectParkingZoneActivity_ViewBinding(SelectParkingZoneActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has the wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.swipeView = Utils.findRequiredViewAsType(source, R.id.select_zone_swipe_refresh, "field 'swipeView'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.select_zone_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.emptyTitleView = Utils.findRequiredViewAsType(source, R.id.parking_zone_list_empty_title, "field 'emptyTitleView'", TextView.class);
    target.emptyListLayout = Utils.findRequiredViewAsType(source, R.id.parking_zone_list_empty_root, "field 'emptyListLayout'", ViewGroup.class);
    target.filterInputView = Utils.findRequiredViewAsType(source, R.id.select_zone_search_filter, "field 'filterInputView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectParkingZoneActivity target = this.target;
    // Unbinding twice is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.swipeView = null;
    target.recyclerView = null;
    target.emptyTitleView = null;
    target.emptyListLayout = null;
    target.filterInputView = null;
  }
}
