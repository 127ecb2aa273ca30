/*
 * Binds the variant row's six child views and sends clicks on its root child layout to
 * onRootLayoutClicked through a debouncing listener. Each lookup fails when its id is missing or
 * the view has the wrong type. unbind nulls the target first, so a second call throws. It then
 * clears the row's view fields and detaches the click listener.
 */
package no.evralia.cardboard.main.product.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class CheckableProductVariantLayout_ViewBinding implements Unbinder {
  private CheckableProductVariantLayout target;

  private View variantRadioButtonRootLayout;

  @UiThread
  public CheckableProductVariantLayout_ViewBinding(CheckableProductVariantLayout target) {
    // The row itself is the search root, which matches ButterKnife.bind(this) in the row's init.
    this(target, target);
  }

  @UiThread
  public CheckableProductVariantLayout_ViewBinding(final CheckableProductVariantLayout target,
      View source) {
    this.target = target;

    target.radioButton = Utils.findRequiredViewAsType(source, R.id.checkable_product_variant_radio_button, "field 'radioButton'", RadioButton.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.checkable_product_variant_title, "field 'titleView'", TextView.class);
    target.subtitleView = Utils.findRequiredViewAsType(source, R.id.checkable_product_variant_subtitle, "field 'subtitleView'", TextView.class);
    target.availabilityView = Utils.findRequiredViewAsType(source, R.id.checkable_product_variant_expandable_text_availability, "field 'availabilityView'", TextView.class);
    target.expandableLayout = Utils.findRequiredViewAsType(source, R.id.checkable_product_variant_expandable_container, "field 'expandableLayout'", LinearLayout.class);
    target.expandableText = Utils.findRequiredViewAsType(source, R.id.checkable_product_variant_expandable_text, "field 'expandableText'", TextView.class);
    View view;
    // This click is what checks the row and fires its change event, and the debouncing drops rapid
    // repeat taps.
    view = Utils.findRequiredView(source, R.id.variant_radio_button_root_layout, "method 'onRootLayoutClicked'");
    variantRadioButtonRootLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRootLayoutClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckableProductVariantLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioButton = null;
    target.titleView = null;
    target.subtitleView = null;
    target.availabilityView = null;
    target.expandableLayout = null;
    target.expandableText = null;

    // Detaching the listener drops the anonymous listener's reference to the row.
    variantRadioButtonRootLayout.setOnClickListener(null);
    variantRadioButtonRootLayout = null;
  }
}
