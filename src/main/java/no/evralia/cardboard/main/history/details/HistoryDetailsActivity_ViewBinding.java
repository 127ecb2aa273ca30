/*
 * Looks up each view that the history details activity needs in a view hierarchy and assigns it to
 * the matching activity field, then clears those fields again on unbind. The one-argument
 * constructor searches the window's decor view, so the activity's content view must already be set
 * when it runs. Every lookup is required: a missing id or a view of another type throws at once,
 * so the layout and these fields must change together. unbind can succeed only once per binding,
 * because the second call finds no target and throws.
 */
package no.evralia.cardboard.main.history.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class HistoryDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind, which sets it to null and then uses that null to detect
   * a repeated call.
   */
  private HistoryDetailsActivity target;

  @UiThread
  public HistoryDetailsActivity_ViewBinding(HistoryDetailsActivity target) {
    // The decor view covers the whole window, so this works only after setContentView has placed
    // the layout in it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryDetailsActivity_ViewBinding(HistoryDetailsActivity target, View source) {
    this.target = target;

    // The quoted field description is only used in the exception message when the id is missing or
    // the view has another type.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.toolbar_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.permitCategoryView = Utils.findRequiredViewAsType(source, R.id.history_details_permit_category_name, "field 'permitCategoryView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.history_details_item_description, "field 'descriptionView'", TextView.class);
    // Only ViewGroup is required here, so any container type in the layout fits, while the note
    // container below must be a LinearLayout or the cast check fails.
    target.providerInfoContainer = Utils.findRequiredViewAsType(source, R.id.history_details_provider_container, "field 'providerInfoContainer'", ViewGroup.class);
    target.providerNameView = Utils.findRequiredViewAsType(source, R.id.history_details_provider_name_value, "field 'providerNameView'", TextView.class);
    target.providerNumberView = Utils.findRequiredViewAsType(source, R.id.history_details_provider_number_value, "field 'providerNumberView'", TextView.class);
    target.noteContainer = Utils.findRequiredViewAsType(source, R.id.history_details_note_container, "field 'noteContainer'", LinearLayout.class);
    target.noteTextView = Utils.findRequiredViewAsType(source, R.id.history_details_note_text_view, "field 'noteTextView'", TextView.class);
    target.priceLabel = Utils.findRequiredViewAsType(source, R.id.history_details_price_label, "field 'priceLabel'", TextView.class);
    target.priceValue = Utils.findRequiredViewAsType(source, R.id.history_details_price_value, "field 'priceValue'", TextView.class);
    target.vatLabel = Utils.findRequiredViewAsType(source, R.id.history_details_vat_label, "field 'vatLabel'", TextView.class);
    target.vatValue = Utils.findRequiredViewAsType(source, R.id.history_details_vat_value, "field 'vatValue'", TextView.class);
    target.paidAtLabel = Utils.findRequiredViewAsType(source, R.id.history_details_paid_at_label, "field 'paidAtLabel'", TextView.class);
    target.paidAtValue = Utils.findRequiredViewAsType(source, R.id.history_details_paid_at_value, "field 'paidAtValue'", TextView.class);
    target.paidWithLabel = Utils.findRequiredViewAsType(source, R.id.history_details_paid_with_label, "field 'paidWithLabel'", TextView.class);
    target.paidWithValue = Utils.findRequiredViewAsType(source, R.id.history_details_paid_with_value, "field 'paidWithValue'", TextView.class);
    target.aquiredDateLabel = Utils.findRequiredViewAsType(source, R.id.history_details_aquired_date_label, "field 'aquiredDateLabel'", TextView.class);
    target.aquiredDateValue = Utils.findRequiredViewAsType(source, R.id.history_details_aquired_date_value, "field 'aquiredDateValue'", TextView.class);
    target.startDateLabel = Utils.findRequiredViewAsType(source, R.id.history_details_start_date_label, "field 'startDateLabel'", TextView.class);
    target.startDateValue = Utils.findRequiredViewAsType(source, R.id.history_details_start_date_value, "field 'startDateValue'", TextView.class);
    target.endDateLabel = Utils.findRequiredViewAsType(source, R.id.history_details_end_date_label, "field 'endDateLabel'", TextView.class);
    target.endDateValue = Utils.findRequiredViewAsType(source, R.id.history_details_end_date_value, "field 'endDateValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the views can still be reset
    // after the binding itself is marked as cleared.
    HistoryDetailsActivity target = this.target;
    // A second unbind, or an unbind after nothing was bound, stops here with an exception instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound view field is reset, so the activity stops pointing at views from the old
    // hierarchy once unbinding has happened.
    target.progressBar = null;
    target.permitCategoryView = null;
    target.descriptionView = null;
    target.providerInfoContainer = null;
    target.providerNameView = null;
    target.providerNumberView = null;
    target.noteContainer = null;
    target.noteTextView = null;
    target.priceLabel = null;
    target.priceValue = null;
    target.vatLabel = null;
    target.vatValue = null;
    target.paidAtLabel = null;
    target.paidAtValue = null;
    target.paidWithLabel = null;
    target.paidWithValue = null;
    target.aquiredDateLabel = null;
    target.aquiredDateValue = null;
    target.startDateLabel = null;
    target.startDateValue = null;
    target.endDateLabel = null;
    target.endDateValue = null;
  }
}
