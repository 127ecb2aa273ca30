/*
 * Looks up three required child views of a FindParkingCardView by id, stores them in its fields,
 * and clears those fields again on unbind. The ids are the same product_card_* ids that
 * ProductCardView looks up itself.
 */
package no.evralia.cardboard.main.product.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class FindParkingCardView_ViewBinding implements Unbinder {
  private FindParkingCardView target;

  @UiThread
  public FindParkingCardView_ViewBinding(FindParkingCardView target) {
    // With one argument, the target itself is the view searched for children.
    this(target, target);
  }

  @UiThread
  public FindParkingCardView_ViewBinding(FindParkingCardView target, View source) {
    this.target = target;

    target.cardView = Utils.findRequiredViewAsType(source, R.id.product_card_cardview, "field 'cardView'", CardView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.product_card_title, "field 'titleView'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.product_card_icon, "field 'iconView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindParkingCardView target = this.target;
    // A second unbind throws instead of doing nothing, because this.target is nulled right after
    // the check passes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.titleView = null;
    target.iconView = null;
  }
}
