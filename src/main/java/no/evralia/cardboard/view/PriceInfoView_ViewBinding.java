/*
 * ButterKnife binding for PriceInfoView: the constructor finds the required priceInfo text view
 * and assigns it to the target's field. unbind clears that field.
 */
package no.evralia.cardboard.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class PriceInfoView_ViewBinding implements Unbinder {
  private PriceInfoView target;

  @UiThread
  public PriceInfoView_ViewBinding(PriceInfoView target) {
    // Uses the view itself as the root for the lookup.
    this(target, target);
  }

  @UiThread
  public PriceInfoView_ViewBinding(PriceInfoView target, View source) {
    this.target = target;

    target.priceInfoTextView = Utils.findRequiredViewAsType(source, R.id.priceInfo, "field 'priceInfoTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PriceInfoView target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.priceInfoTextView = null;
  }
}
