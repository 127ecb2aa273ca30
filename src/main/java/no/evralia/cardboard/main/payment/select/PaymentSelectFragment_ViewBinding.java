/*
 * Binds the fragment's view fields by looking up required views by id in the inflated layout.
 * unbind nulls those fields again and may be called only once per binding.
 */
package no.evralia.cardboard.main.payment.select;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class PaymentSelectFragment_ViewBinding implements Unbinder {
  private PaymentSelectFragment target;

  @UiThread
  public PaymentSelectFragment_ViewBinding(PaymentSelectFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field description goes into that error message.
    target.paymentListContainer = Utils.findRequiredViewAsType(source, R.id.payment_list_container, "field 'paymentListContainer'", CoordinatorLayout.class);
    target.paymentRecyclerView = Utils.findRequiredViewAsType(source, R.id.payment_list_recyclerview, "field 'paymentRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentSelectFragment target = this.target;
    // Clearing target is what makes a second unbind fail here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paymentListContainer = null;
    target.paymentRecyclerView = null;
  }
}
