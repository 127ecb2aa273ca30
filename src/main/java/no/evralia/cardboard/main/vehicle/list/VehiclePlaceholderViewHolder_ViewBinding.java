/*
 * Assigns the placeholder holder's clickable layout and title text view from views found by id,
 * and nulls both fields on unbind. Construction fails if either view is missing or has the wrong
 * type; a second unbind throws because the target is cleared on the first.
 */
package no.evralia.cardboard.main.vehicle.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class VehiclePlaceholderViewHolder_ViewBinding implements Unbinder {
  private VehiclePlaceholderViewHolder target;

  @UiThread
  public VehiclePlaceholderViewHolder_ViewBinding(VehiclePlaceholderViewHolder target, View source) {
    this.target = target;

    // Each lookup casts the found view to the declared field type.
    target.placeHolderClickableContent = Utils.findRequiredViewAsType(source, R.id.place_holder_card_clickable_content, "field 'placeHolderClickableContent'", LinearLayout.class);
    target.placeHolderText = Utils.findRequiredViewAsType(source, R.id.place_holder_text_view, "field 'placeHolderText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VehiclePlaceholderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.placeHolderClickableContent = null;
    target.placeHolderText = null;
  }
}
