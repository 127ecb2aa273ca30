/*
 * ButterKnife binding for BorderlessProgressButton. The constructor finds the button and the
 * progress bar by id in the source view, requiring each one to exist and have the right type.
 * unbind clears both fields, and it can run only once.
 */
package no.evralia.cardboard.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

public class BorderlessProgressButton_ViewBinding implements Unbinder {
  private BorderlessProgressButton target;

  @UiThread
  public BorderlessProgressButton_ViewBinding(BorderlessProgressButton target) {
    // The one-argument form searches the target itself for the views.
    this(target, target);
  }

  @UiThread
  public BorderlessProgressButton_ViewBinding(BorderlessProgressButton target, View source) {
    this.target = target;

    target.button = Utils.findRequiredViewAsType(source, R.id.progress_button_button, "field 'button'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_button_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BorderlessProgressButton target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button = null;
    target.progressBar = null;
  }
}
