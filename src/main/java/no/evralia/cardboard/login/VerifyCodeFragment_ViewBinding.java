/*
 * Connects VerifyCodeFragment's four view fields to the views of an inflated layout and can later
 * clear them. The constructor runs first, when ButterKnife.bind is called, and unbind may run once
 * after that.
 */
package no.evralia.cardboard.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;
import no.evralia.cardboard.input.field.InputFieldLayout;
import no.evralia.cardboard.view.BorderlessProgressButton;

public class VerifyCodeFragment_ViewBinding implements Unbinder {
  private VerifyCodeFragment target;

  @UiThread
  public VerifyCodeFragment_ViewBinding(VerifyCodeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, and the quoted field name is used in that error message.
    target.brandedIconView = Utils.findRequiredViewAsType(source, R.id.login_verify_code_icon_branded, "field 'brandedIconView'", ImageView.class);
    target.codeInputLayout = Utils.findRequiredViewAsType(source, R.id.login_verify_code_input_layout, "field 'codeInputLayout'", InputFieldLayout.class);
    target.submitButton = Utils.findRequiredViewAsType(source, R.id.login_submit_code, "field 'submitButton'", BorderlessProgressButton.class);
    target.newCodeButton = Utils.findRequiredViewAsType(source, R.id.login_request_code, "field 'newCodeButton'", BorderlessProgressButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyCodeFragment target = this.target;
    // A second unbind call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fragment's fields to null releases the views, and hideProgress and showProgress
    // check for that null.
    target.brandedIconView = null;
    target.codeInputLayout = null;
    target.submitButton = null;
    target.newCodeButton = null;
  }
}
