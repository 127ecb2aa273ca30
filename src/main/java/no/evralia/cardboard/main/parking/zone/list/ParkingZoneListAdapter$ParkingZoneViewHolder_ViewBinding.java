/*
 * Connects a parking zone row holder to its layout: the constructor finds the container, selection
 * icon, title, subtitle and details icon by resource ID and assigns them to the holder's fields.
 * unbind later drops the target and nulls the same five fields, so the holder no longer keeps
 * those views.
 */
package no.evralia.cardboard.main.parking.zone.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class ParkingZoneListAdapter$ParkingZoneViewHolder_ViewBinding implements Unbinder {
  private ParkingZoneListAdapter.ParkingZoneViewHolder target;

  @UiThread
  public ParkingZoneListAdapter$ParkingZoneViewHolder_ViewBinding(
      ParkingZoneListAdapter.ParkingZoneViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a missing view or one of another type fails here with the quoted
    // field name rather than later as a null field.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.parking_zone_list_item_container, "field 'containerLayout'", RelativeLayout.class);
    target.selectedIconView = Utils.findRequiredViewAsType(source, R.id.parking_zone_list_item_icon, "field 'selectedIconView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.parking_zone_list_item_title, "field 'titleView'", TextView.class);
    target.subTitleView = Utils.findRequiredViewAsType(source, R.id.parking_zone_list_item_subtitle, "field 'subTitleView'", TextView.class);
    target.detailsIconView = Utils.findRequiredViewAsType(source, R.id.parking_zone_list_item_details_icon, "field 'detailsIconView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkingZoneListAdapter.ParkingZoneViewHolder target = this.target;
    // The target is cleared before the fields so a repeated unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.selectedIconView = null;
    target.titleView = null;
    target.subTitleView = null;
    target.detailsIconView = null;
  }
}
