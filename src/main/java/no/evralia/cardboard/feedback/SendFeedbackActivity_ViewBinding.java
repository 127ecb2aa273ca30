/*
 * Binds SendFeedbackActivity's toolbar field to the view with id toolbar when constructed, and
 * sets the field back to null in unbind, which may run only once per binding.
 */
package no.evralia.cardboard.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;

/**
 * Assigns the activity's bound fields from views found by id and clears them again on unbind.
 */
public class SendFeedbackActivity_ViewBinding implements Unbinder {
  private SendFeedbackActivity target;

  @UiThread
  public SendFeedbackActivity_ViewBinding(SendFeedbackActivity target) {
    // Searches the whole window, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SendFeedbackActivity_ViewBinding(SendFeedbackActivity target, View source) {
    this.target = target;

    // Throws if no view has this id or the view is not a Toolbar, naming the field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendFeedbackActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
