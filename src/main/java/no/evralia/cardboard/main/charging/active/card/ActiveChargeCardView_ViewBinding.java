/*
 * Connects ActiveChargeCardView to its layout: the constructor finds each required child by id,
 * assigns it to the matching field and attaches debounced click listeners that call stopCharge and
 * removeChargeCard. unbind reverses all of this by clearing the fields and the listeners, and it
 * may run only once per binding.
 */
package no.evralia.cardboard.main.charging.active.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;
import no.evralia.cardboard.view.BorderlessProgressButton;

public class ActiveChargeCardView_ViewBinding implements Unbinder {
  private ActiveChargeCardView target;

  /**
   * Plain references to the two clickable views are kept so that unbind can remove their listeners
   * later.
   */
  private View view2131689655;

  private View view2131689656;

  @UiThread
  public ActiveChargeCardView_ViewBinding(ActiveChargeCardView target) {
    // The card itself is used as the root in which to search for children.
    this(target, target);
  }

  @UiThread
  public ActiveChargeCardView_ViewBinding(final ActiveChargeCardView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.vehicleValueView = Utils.findRequiredViewAsType(source, R.id.active_charging_card_vehicle_value, "field 'vehicleValueView'", TextView.class);
    target.connectorValueView = Utils.findRequiredViewAsType(source, R.id.active_charging_card_connector_value, "field 'connectorValueView'", TextView.class);
    target.chargingStatusView = Utils.findRequiredViewAsType(source, R.id.active_charging_card_status_view, "field 'chargingStatusView'", TextView.class);
    target.chargingDescriptionView = Utils.findRequiredViewAsType(source, R.id.active_charging_description_view, "field 'chargingDescriptionView'", TextView.class);
    target.progressButton = Utils.findRequiredViewAsType(source, R.id.active_charging_card_starting_button, "field 'progressButton'", BorderlessProgressButton.class);
    // The stop button is fetched once as a plain View and then cast, because the same view serves
    // as the field and as the click source.
    view = Utils.findRequiredView(source, R.id.active_charging_card_stop_button, "field 'stopButton' and method 'stopCharge'");
    target.stopButton = Utils.castView(view, R.id.active_charging_card_stop_button, "field 'stopButton'", BorderlessProgressButton.class);
    view2131689655 = view;
    // DebouncingOnClickListener drops extra clicks that come in quick succession, which helps keep
    // a double tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopCharge();
      }
    });
    view = Utils.findRequiredView(source, R.id.active_charging_card_remove_button, "field 'removeButton' and method 'removeChargeCard'");
    target.removeButton = Utils.castView(view, R.id.active_charging_card_remove_button, "field 'removeButton'", BorderlessProgressButton.class);
    view2131689656 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeChargeCard();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActiveChargeCardView target = this.target;
    // A second unbind throws. target is cleared first, so the binding counts as released before
    // the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vehicleValueView = null;
    target.connectorValueView = null;
    target.chargingStatusView = null;
    target.chargingDescriptionView = null;
    target.progressButton = null;
    target.stopButton = null;
    target.removeButton = null;

    // The listeners are removed so the views no longer keep a reference back to the card.
    view2131689655.setOnClickListener(null);
    view2131689655 = null;
    view2131689656.setOnClickListener(null);
    view2131689656 = null;
  }
}
