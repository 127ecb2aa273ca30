/*
 * Attaches the row's child views to the fields of a ChargingZoneItemLayout and detaches them
 * again. The constructor looks up each id in source and assigns it after a type check, and unbind
 * clears the same fields. Binding has to happen after the row layout is inflated. A second unbind
 * throws because target is nulled on the first.
 */
package no.evralia.cardboard.main.charging.view.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class ChargingZoneItemLayout_ViewBinding implements Unbinder {
  private ChargingZoneItemLayout target;

  @UiThread
  public ChargingZoneItemLayout_ViewBinding(ChargingZoneItemLayout target) {
    // The one-argument form searches the layout itself, which holds the inflated row content.
    this(target, target);
  }

  @UiThread
  public ChargingZoneItemLayout_ViewBinding(ChargingZoneItemLayout target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup fail, and the quoted field name
    // appears in the error message.
    target.chargingZoneContainer = Utils.findRequiredViewAsType(source, R.id.charging_zone_container, "field 'chargingZoneContainer'", RelativeLayout.class);
    target.chargingZoneTitle = Utils.findRequiredViewAsType(source, R.id.charging_zone_title, "field 'chargingZoneTitle'", TextView.class);
    target.chargingZoneDistance = Utils.findRequiredViewAsType(source, R.id.charging_zone_distance, "field 'chargingZoneDistance'", TextView.class);
    target.chargingZoneAvailableConnectors = Utils.findRequiredViewAsType(source, R.id.charging_zone_available_connectors, "field 'chargingZoneAvailableConnectors'", TextView.class);
    target.chargingZoneExpander = Utils.findRequiredViewAsType(source, R.id.charging_zone_expander, "field 'chargingZoneExpander'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChargingZoneItemLayout target = this.target;
    // Nulling target before clearing the fields makes unbind work only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;



    target.chargingZoneContainer = null;
    target.chargingZoneTitle = null;
    target.chargingZoneDistance = null;
    target.chargingZoneAvailableConnectors = null;
    target.chargingZoneExpander = null;
  }
}
