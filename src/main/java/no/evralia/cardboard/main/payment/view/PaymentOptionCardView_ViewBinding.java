/*
 * Connects each view field of the payment card to the child view with the matching id, and clears
 * those fields again on unbind. The constructor must run after the card layout has been inflated,
 * because every lookup expects its view to be present.
 */
package no.evralia.cardboard.main.payment.view;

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

public class PaymentOptionCardView_ViewBinding implements Unbinder {
  private PaymentOptionCardView target;

  @UiThread
  public PaymentOptionCardView_ViewBinding(PaymentOptionCardView target) {
    // Uses the card itself as the root to search, since the layout is inflated into it.
    this(target, target);
  }

  @UiThread
  public PaymentOptionCardView_ViewBinding(PaymentOptionCardView target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has a different type; the
    // quoted field name appears in that error.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.payment_card_cardview, "field 'cardView'", CardView.class);
    target.captionView = Utils.findRequiredViewAsType(source, R.id.payment_card_caption_view, "field 'captionView'", TextView.class);
    target.expiryDateView = Utils.findRequiredViewAsType(source, R.id.payment_card_expiry_date_view, "field 'expiryDateView'", TextView.class);
    target.providerNameView = Utils.findRequiredViewAsType(source, R.id.payment_card_provider, "field 'providerNameView'", TextView.class);
    target.chipImageView = Utils.findRequiredViewAsType(source, R.id.payment_card_chip_image_view, "field 'chipImageView'", ImageView.class);
    target.separator = Utils.findRequiredView(source, R.id.payment_card_separator, "field 'separator'");
    target.buttonContainer = Utils.findRequiredViewAsType(source, R.id.payment_card_button_container, "field 'buttonContainer'", LinearLayout.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.payment_card_delete_button, "field 'deleteButton'", BorderlessProgressButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentOptionCardView target = this.target;
    // A second unbind fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the card's references to its child views.
    target.cardView = null;
    target.captionView = null;
    target.expiryDateView = null;
    target.providerNameView = null;
    target.chipImageView = null;
    target.separator = null;
    target.buttonContainer = null;
    target.deleteButton = null;
  }
}
