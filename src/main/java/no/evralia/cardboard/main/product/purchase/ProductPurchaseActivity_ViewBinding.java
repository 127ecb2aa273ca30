/*
 * Binds the purchase activity's two fragment container views by resource id and clears them again
 * on unbind. The one-argument constructor searches the window's decor view, and the two-argument
 * form looks each id up and casts it to ViewGroup, failing when a view is missing or of another
 * type. unbind works once only.
 */
package no.evralia.cardboard.main.product.purchase;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class ProductPurchaseActivity_ViewBinding implements Unbinder {
  private ProductPurchaseActivity target;

  @UiThread
  public ProductPurchaseActivity_ViewBinding(ProductPurchaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductPurchaseActivity_ViewBinding(ProductPurchaseActivity target, View source) {
    this.target = target;

    target.variantSelectFragmentContainer = Utils.findRequiredViewAsType(source, R.id.product_purchase_variant_select_fragment_container, "field 'variantSelectFragmentContainer'", ViewGroup.class);
    target.variantDetailsFragmentContainer = Utils.findRequiredViewAsType(source, R.id.product_purchase_variant_details_fragment_container, "field 'variantDetailsFragmentContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductPurchaseActivity target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.variantSelectFragmentContainer = null;
    target.variantDetailsFragmentContainer = null;
  }
}
