/*
 * Fills the six view fields of SelectChargingZoneActivity by looking each id up under a source
 * view, and clears them again in unbind. The one-argument constructor uses the activity's window
 * decor view as that source, so the content view must already be set.
 */
package no.evralia.cardboard.main.charging.zone;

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

public class SelectChargingZoneActivity_ViewBinding implements Unbinder {
  private SelectChargingZoneActivity target;

  @UiThread
  public SelectChargingZoneActivity_ViewBinding(SelectChargingZoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectChargingZoneActivity_ViewBinding(SelectChargingZoneActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of another class, fails with an exception
    // whose message names the field passed as the third argument.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.select_zone_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.emptyListLayout = Utils.findRequiredViewAsType(source, R.id.charging_zone_list_empty_root, "field 'emptyListLayout'", ViewGroup.class);
    target.emptyTitleView = Utils.findRequiredViewAsType(source, R.id.charging_zone_list_empty_title, "field 'emptyTitleView'", TextView.class);
    target.swipeView = Utils.findRequiredViewAsType(source, R.id.select_zone_swipe_refresh, "field 'swipeView'", SwipeRefreshLayout.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.select_zone_search_filter, "field 'searchView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectChargingZoneActivity target = this.target;
    // unbind works only once. The target is cleared before the fields, so a second call throws
    // instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerView = null;
    target.emptyListLayout = null;
    target.emptyTitleView = null;
    target.swipeView = null;
    target.searchView = null;
  }
}
