/*
 * Connects the nine view fields of a VehicleCardView to their ids in the vehicle_card layout and
 * clears them on unbind. Binding happens from init, right after inflation; after unbind the card's
 * methods would meet null fields.
 */
package no.evralia.cardboard.main.vehicle.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;
import no.evralia.cardboard.view.BorderlessProgressButton;

public class VehicleCardView_ViewBinding implements Unbinder {
  private VehicleCardView target;

  @UiThread
  public VehicleCardView_ViewBinding(VehicleCardView target) {
    // The card itself is the search root, because vehicle_card was inflated into it.
    this(target, target);
  }

  @UiThread
  public VehicleCardView_ViewBinding(VehicleCardView target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing, and the typed ones also throw when the view is not
    // the expected class, so the layout must keep these ids and types.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.vehicle_card_cardview, "field 'cardView'", CardView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.vehicle_card_name, "field 'titleView'", TextView.class);
    target.subTitleView = Utils.findRequiredViewAsType(source, R.id.vehicle_card_regnumber, "field 'subTitleView'", TextView.class);
    target.infoTextView = Utils.findRequiredViewAsType(source, R.id.vehicle_card_info, "field 'infoTextView'", TextView.class);
    target.vehicleView = Utils.findRequiredViewAsType(source, R.id.vehicle_card_vehicle_image, "field 'vehicleView'", ImageView.class);
    // separator is taken as a plain View with no cast, so any view type fits that id.
    target.separator = Utils.findRequiredView(source, R.id.vehicle_card_separator, "field 'separator'");
    target.buttonContainer = Utils.findRequiredViewAsType(source, R.id.vehicle_card_button_container, "field 'buttonContainer'", LinearLayout.class);
    // Both buttons must be BorderlessProgressButton instances in the layout.
    target.editButton = Utils.findRequiredViewAsType(source, R.id.vehicle_card_edit_button, "field 'editButton'", BorderlessProgressButton.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.vehicle_card_delete_button, "field 'deleteButton'", BorderlessProgressButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehicleCardView target = this.target;
    // A second unbind throws, because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All nine fields bound above are nulled here, so the card keeps no reference to the old
    // views.
    target.cardView = null;
    target.titleView = null;
    target.subTitleView = null;
    target.infoTextView = null;
    target.vehicleView = null;
    target.separator = null;
    target.buttonContainer = null;
    target.editButton = null;
    target.deleteButton = null;
  }
}
