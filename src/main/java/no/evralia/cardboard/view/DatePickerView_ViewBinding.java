/*
 * ButterKnife binding for DatePickerView. The constructor finds each required view by id in the
 * source view, checks its type and assigns it to the target's field. It also attaches debounced
 * click listeners that call onPickDateClick and onMoreInfoClick. unbind nulls every bound field
 * and detaches both listeners, and it can run only once.
 */
package no.evralia.cardboard.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class DatePickerView_ViewBinding implements Unbinder {
  private DatePickerView target;

  /**
   * The clickable views are kept here so unbind can remove their listeners after the target's
   * fields are nulled.
   */
  private View pickDateView;

  private View moreInfoView;

  @UiThread
  public DatePickerView_ViewBinding(DatePickerView target) {
    // The one-argument form searches the target itself for its child views.
    this(target, target);
  }

  @UiThread
  public DatePickerView_ViewBinding(final DatePickerView target, View source) {
    this.target = target;

    View view;
    target.datePickerContainer = Utils.findRequiredViewAsType(source, R.id.date_picker_container, "field 'datePickerContainer'", RelativeLayout.class);
    target.dateSelectorContainer = Utils.findRequiredViewAsType(source, R.id.date_selector_container, "field 'dateSelectorContainer'", RelativeLayout.class);
    target.datePickerInputContainer = Utils.findRequiredViewAsType(source, R.id.date_picker_input_container, "field 'datePickerInputContainer'", RelativeLayout.class);
    target.dateSelectorField = Utils.findRequiredViewAsType(source, R.id.dateSelectorField, "field 'dateSelectorField'", Spinner.class);
    target.datePickerPickerLabel = Utils.findRequiredViewAsType(source, R.id.date_picker_picker_label, "field 'datePickerPickerLabel'", TextView.class);
    // The date field is looked up once, then cast for the field and used again as the click
    // source.
    view = Utils.findRequiredView(source, R.id.date_picker_field, "field 'datePickerField' and method 'onPickDateClick'");
    target.datePickerField = Utils.castView(view, R.id.date_picker_field, "field 'datePickerField'", TextView.class);
    pickDateView = view;
    // ButterKnife's DebouncingOnClickListener passes clicks to doClick and drops rapid repeats, so
    // a double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPickDateClick(p0);
      }
    });
    target.pickerNoneEditable = Utils.findRequiredViewAsType(source, R.id.date_picker_none_editable_field, "field 'pickerNoneEditable'", TextView.class);
    target.datePickerInputLabel = Utils.findRequiredViewAsType(source, R.id.date_picker_input_label, "field 'datePickerInputLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.more_info_btn, "field 'moreInfoBtn' and method 'onMoreInfoClick'");
    target.moreInfoBtn = Utils.castView(view, R.id.more_info_btn, "field 'moreInfoBtn'", ImageView.class);
    moreInfoView = view;
    // The info button is wired the same way, calling onMoreInfoClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreInfoClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DatePickerView target = this.target;
    // Nulling target here makes any later unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.datePickerContainer = null;
    target.dateSelectorContainer = null;
    target.datePickerInputContainer = null;
    target.dateSelectorField = null;
    target.datePickerPickerLabel = null;
    target.datePickerField = null;
    target.pickerNoneEditable = null;
    target.datePickerInputLabel = null;
    target.moreInfoBtn = null;

    // Listeners are removed through the saved views, because the target's fields were already
    // nulled above; this also drops the listeners' references to the target.
    pickDateView.setOnClickListener(null);
    pickDateView = null;
    moreInfoView.setOnClickListener(null);
    moreInfoView = null;
  }
}
