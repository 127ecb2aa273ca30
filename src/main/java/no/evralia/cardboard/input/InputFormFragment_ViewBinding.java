/*
 * Connects InputFormFragment's view fields to the views in its inflated layout and later releases
 * them. The constructor looks up each id under source, casts the view to the field's type and
 * assigns it. It must therefore run on the UI thread after the layout exists. A missing view or a
 * wrong type makes the lookup throw, with the quoted field name in the message. unbind nulls every
 * field so the fragment stops holding the views.
 */
package no.evralia.cardboard.input;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class InputFormFragment_ViewBinding implements Unbinder {
  private InputFormFragment target;

  @UiThread
  public InputFormFragment_ViewBinding(InputFormFragment target, View source) {
    this.target = target;

    target.descriptionContainerView = Utils.findRequiredViewAsType(source, R.id.input_form_description_container, "field 'descriptionContainerView'", ViewGroup.class);
    target.descriptionTitleView = Utils.findRequiredViewAsType(source, R.id.input_form_description_title, "field 'descriptionTitleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.input_form_description, "field 'descriptionView'", TextView.class);
    target.outerInputContainer = Utils.findRequiredViewAsType(source, R.id.input_form_outer_input_container, "field 'outerInputContainer'", LinearLayout.class);
    target.specialFieldsContainer = Utils.findRequiredViewAsType(source, R.id.input_form_special_input_container, "field 'specialFieldsContainer'", LinearLayout.class);
    target.simpleFieldsContainer = Utils.findRequiredViewAsType(source, R.id.input_form_simple_input_container, "field 'simpleFieldsContainer'", LinearLayout.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.input_form_progress, "field 'progressLayout'", LinearLayout.class);
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.input_form_progress_text, "field 'progressTextView'", TextView.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.input_form_submit_button, "field 'submitButton'", Button.class);
  }

  /**
   * Overrides must call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    InputFormFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that the check above catches any repeat call.
    this.target = null;

    target.descriptionContainerView = null;
    target.descriptionTitleView = null;
    target.descriptionView = null;
    target.outerInputContainer = null;
    target.specialFieldsContainer = null;
    target.simpleFieldsContainer = null;
    target.progressLayout = null;
    target.progressTextView = null;
    target.submitButton = null;
  }
}
