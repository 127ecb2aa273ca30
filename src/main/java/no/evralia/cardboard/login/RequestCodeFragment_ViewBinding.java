/*
 * Fills the fragment's five view fields with views found by id in the inflated layout, and clears
 * them again. The constructor assigns each field through a required lookup that fails if the view
 * is missing or has the wrong type. unbind nulls every field and drops the target, so a second
 * call throws.
 */
package no.evralia.cardboard.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;
import no.evralia.cardboard.input.field.InputFieldLayout;
import no.evralia.cardboard.view.BorderlessProgressButton;

public class RequestCodeFragment_ViewBinding implements Unbinder {
  private RequestCodeFragment target;

  @UiThread
  public RequestCodeFragment_ViewBinding(RequestCodeFragment target, View source) {
    this.target = target;

    // Each lookup passes a field description used in the error raised when the id is absent or the
    // view's type does not match.
    target.phoneNumberLayout = Utils.findRequiredViewAsType(source, R.id.login_phone_number_input_layout, "field 'phoneNumberLayout'", InputFieldLayout.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.login_submit_phone_number, "field 'submitButton'", BorderlessProgressButton.class);
    target.termsContainer = Utils.findRequiredViewAsType(source, R.id.login_terms_and_conditions_container, "field 'termsContainer'", LinearLayout.class);
    target.agreementTextView = Utils.findRequiredViewAsType(source, R.id.login_terms_and_conditions, "field 'agreementTextView'", TextView.class);
    target.termsCheckBox = Utils.findRequiredViewAsType(source, R.id.login_terms_and_conditions_checkbox, "field 'termsCheckBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RequestCodeFragment target = this.target;
    // Dropping the target right after this check makes unbind one-shot: a repeated call throws
    // IllegalStateException instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNumberLayout = null;
    target.submitButton = null;
    target.termsContainer = null;
    target.agreementTextView = null;
    target.termsCheckBox = null;
  }
}
