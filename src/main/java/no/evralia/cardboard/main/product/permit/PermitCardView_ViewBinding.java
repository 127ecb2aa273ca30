/*
 * Binds the child views of a permit card layout to the matching fields of a PermitCardView, and
 * clears those fields again on unbind. Construction looks up every id under a source view through
 * ButterKnife's Utils, which fails with an error naming the quoted field when a required view is
 * not found. The expected order is one construction after the layout exists, then at most one
 * unbind. After unbind every bound field on the card is null, and the binding itself drops its
 * reference to the card.
 */
package no.evralia.cardboard.main.product.permit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;
import no.evralia.cardboard.view.BorderlessProgressButton;

public class PermitCardView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind also uses it as the marker for "already
   * cleared".
   */
  private PermitCardView target;

  /**
   * The card itself is the root for all id lookups here, so the card must already contain the
   * inflated permit card children.
   */
  @UiThread
  public PermitCardView_ViewBinding(PermitCardView target) {
    this(target, target);
  }

  /**
   * The source may be any ancestor view holding these ids, while the fields are still written on
   * target.
   */
  @UiThread
  public PermitCardView_ViewBinding(PermitCardView target, View source) {
    this.target = target;

    // The quoted strings are only used to build the error message when a lookup fails. They have
    // no effect on which view is found.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.permit_card_cardview, "field 'cardView'", CardView.class);
    target.contentWrapper = Utils.findRequiredViewAsType(source, R.id.permit_card_content_wrapper, "field 'contentWrapper'", RelativeLayout.class);
    // permitStatusView and separator use findRequiredView with no type, so any View under these
    // ids is accepted. The other fields are cast to the class given as the last argument.
    target.permitStatusView = Utils.findRequiredView(source, R.id.permit_card_permit_status_color, "field 'permitStatusView'");
    target.permitNameView = Utils.findRequiredViewAsType(source, R.id.permit_card_permit_name, "field 'permitNameView'", TextView.class);
    target.permitScopeView = Utils.findRequiredViewAsType(source, R.id.permit_card_permit_scope, "field 'permitScopeView'", TextView.class);
    target.detailsContainer = Utils.findRequiredViewAsType(source, R.id.permit_card_permit_detail_container, "field 'detailsContainer'", LinearLayout.class);
    target.regNumbersContainer = Utils.findRequiredViewAsType(source, R.id.permit_card_permit_regnumbers_container, "field 'regNumbersContainer'", LinearLayout.class);
    target.regNumberViewLabel = Utils.findRequiredViewAsType(source, R.id.permit_card_permit_regnumbers_prompt, "field 'regNumberViewLabel'", TextView.class);
    target.regNumberView = Utils.findRequiredViewAsType(source, R.id.permit_card_permit_regnumbers, "field 'regNumberView'", TextView.class);
    target.fromDateLayoutContainer = Utils.findRequiredViewAsType(source, R.id.permit_card_permit_from_date_container, "field 'fromDateLayoutContainer'", LinearLayout.class);
    target.fromDateViewLabel = Utils.findRequiredViewAsType(source, R.id.permit_card_permit_valid_from_date_prompt, "field 'fromDateViewLabel'", TextView.class);
    target.validFromDateView = Utils.findRequiredViewAsType(source, R.id.permit_card_permit_valid_from_date, "field 'validFromDateView'", TextView.class);
    target.toDateLayoutContainer = Utils.findRequiredViewAsType(source, R.id.permit_card_permit_to_date_container, "field 'toDateLayoutContainer'", LinearLayout.class);
    target.toDateViewLabel = Utils.findRequiredViewAsType(source, R.id.permit_card_permit_valid_to_date_prompt, "field 'toDateViewLabel'", TextView.class);
    target.validToDateView = Utils.findRequiredViewAsType(source, R.id.permit_card_permit_valid_to_date, "field 'validToDateView'", TextView.class);
    target.permitIconView = Utils.findRequiredViewAsType(source, R.id.permit_card_permit_icon, "field 'permitIconView'", ImageView.class);
    target.errorMessageContainer = Utils.findRequiredViewAsType(source, R.id.permit_card_permit_error_message_container, "field 'errorMessageContainer'", LinearLayout.class);
    target.errorMessageTextView = Utils.findRequiredViewAsType(source, R.id.permit_card_permit_error_message, "field 'errorMessageTextView'", TextView.class);
    target.separator = Utils.findRequiredView(source, R.id.permit_card_separator, "field 'separator'");
    // buttonContainer is typed as a plain ViewGroup, so the layout can use any ViewGroup subclass
    // for the action container.
    target.buttonContainer = Utils.findRequiredViewAsType(source, R.id.permit_card_action_container, "field 'buttonContainer'", ViewGroup.class);
    target.editButton = Utils.findRequiredViewAsType(source, R.id.permit_card_edit_button, "field 'editButton'", BorderlessProgressButton.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.permit_card_cancel_button, "field 'cancelButton'", BorderlessProgressButton.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.permit_card_delete_button, "field 'deleteButton'", BorderlessProgressButton.class);
    target.unlockButton = Utils.findRequiredViewAsType(source, R.id.permit_card_unlock_button, "field 'unlockButton'", BorderlessProgressButton.class);
    target.statusTextView = Utils.findRequiredViewAsType(source, R.id.permit_card_permit_status_text, "field 'statusTextView'", TextView.class);
  }

  /**
   * Nulls the target reference before clearing the fields, so a second call sees null and throws
   * IllegalStateException instead of clearing twice.
   */
  @Override
  @CallSuper
  public void unbind() {
    PermitCardView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields cleared here must match the fields assigned in the constructor. A field bound
    // above but left out here would keep its view reachable from the card after unbind.
    target.cardView = null;
    target.contentWrapper = null;
    target.permitStatusView = null;
    target.permitNameView = null;
    target.permitScopeView = null;
    target.detailsContainer = null;
    target.regNumbersContainer = null;
    target.regNumberViewLabel = null;
    target.regNumberView = null;
    target.fromDateLayoutContainer = null;
    target.fromDateViewLabel = null;
    target.validFromDateView = null;
    target.toDateLayoutContainer = null;
    target.toDateViewLabel = null;
    target.validToDateView = null;
    target.permitIconView = null;
    target.errorMessageContainer = null;
    target.errorMessageTextView = null;
    target.separator = null;
    target.buttonContainer = null;
    target.editButton = null;
    target.cancelButton = null;
    target.deleteButton = null;
    target.unlockButton = null;
    target.statusTextView = null;
  }
}
