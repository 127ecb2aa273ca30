/*
 * Connects a header view holder to its layout: the constructor looks up the title text view by
 * resource ID and stores it on the holder, and unbind clears it again.
 */
package no.evralia.cardboard.main.parking.zone.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class ParkingZoneListAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private ParkingZoneListAdapter.HeaderViewHolder target;

  @UiThread
  public ParkingZoneListAdapter$HeaderViewHolder_ViewBinding(
      ParkingZoneListAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.list_section_header_title_view, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParkingZoneListAdapter.HeaderViewHolder target = this.target;
    // unbind works only once; a second call finds the target already cleared and throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
