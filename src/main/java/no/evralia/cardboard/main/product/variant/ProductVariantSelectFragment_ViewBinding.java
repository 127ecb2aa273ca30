/*
 * Binds the variant select fragment's four views and sends clicks on the select button to
 * onProductVariantSelected through a debouncing listener. Each lookup fails when its id is missing
 * from the source view or the view has the wrong type. unbind nulls the target first, so a second
 * call throws. It then clears the fragment's view fields and detaches the button's listener, so
 * the button no longer calls into the fragment. The fragment keeps the returned Unbinder and calls
 * unbind from onDestroyView.
 */
package no.evralia.cardboard.main.product.variant;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class ProductVariantSelectFragment_ViewBinding implements Unbinder {
  private ProductVariantSelectFragment target;

  /**
   * The button is kept here so that unbind can remove its click listener later.
   */
  private View productVariantSelectButton;

  @UiThread
  public ProductVariantSelectFragment_ViewBinding(final ProductVariantSelectFragment target,
      View source) {
    this.target = target;

    target.productContainer = Utils.findRequiredViewAsType(source, R.id.product_variant_select_product_container, "field 'productContainer'", ViewGroup.class);
    target.productNameView = Utils.findRequiredViewAsType(source, R.id.product_variant_select_product_name, "field 'productNameView'", TextView.class);
    target.productDescriptionView = Utils.findRequiredViewAsType(source, R.id.product_variant_select_product_description, "field 'productDescriptionView'", TextView.class);
    target.variantsContainer = Utils.findRequiredViewAsType(source, R.id.product_variant_select_variants_container, "field 'variantsContainer'", ViewGroup.class);
    View view;
    // The description string names the handler method, so a missing button produces an error that
    // says which binding failed.
    view = Utils.findRequiredView(source, R.id.product_variant_select_button, "method 'onProductVariantSelected'");
    productVariantSelectButton = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not
    // report the selection twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProductVariantSelected();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductVariantSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.productContainer = null;
    target.productNameView = null;
    target.productDescriptionView = null;
    target.variantsContainer = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    productVariantSelectButton.setOnClickListener(null);
    productVariantSelectButton = null;
  }
}
