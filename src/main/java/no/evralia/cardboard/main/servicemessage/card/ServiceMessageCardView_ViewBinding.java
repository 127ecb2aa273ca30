/*
 * Connects the annotated fields and click methods of ServiceMessageCardView to the views of its
 * layout. The constructor looks up each required view by id, casts it to the field type, and
 * attaches debouncing click listeners that call the card's action and close methods. unbind nulls
 * the fields and detaches those listeners.
 */
package no.evralia.cardboard.main.servicemessage.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.evralia.cardboard.R;
import no.evralia.cardboard.view.BorderlessProgressButton;

public class ServiceMessageCardView_ViewBinding implements Unbinder {
  private ServiceMessageCardView target;

  /**
   * The two button views are kept so unbind can remove their listeners after the target's fields
   * are cleared.
   */
  private View actionButtonView;

  private View closeButtonView;

  @UiThread
  public ServiceMessageCardView_ViewBinding(ServiceMessageCardView target) {
    // The one-argument form searches the card itself for its children.
    this(target, target);
  }

  @UiThread
  public ServiceMessageCardView_ViewBinding(final ServiceMessageCardView target, View source) {
    this.target = target;

    View view;
    // A required view that is missing from source, or has the wrong type, raises an exception that
    // names the field from the description string.
    target.serviceMessageContainer = Utils.findRequiredViewAsType(source, R.id.service_message_container, "field 'serviceMessageContainer'", RelativeLayout.class);
    target.separatorView = Utils.findRequiredView(source, R.id.service_message_separator, "field 'separatorView'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.service_message_header_text, "field 'titleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.service_message_body_text, "field 'descriptionView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.service_message_action_button, "field 'actionButton' and method 'executeServiceMessageAction'");
    target.actionButton = Utils.castView(view, R.id.service_message_action_button, "field 'actionButton'", BorderlessProgressButton.class);
    actionButtonView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread re-enables it
    // after the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.executeServiceMessageAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.service_message_close_button, "field 'closeButton' and method 'removeServiceMessageCard'");
    target.closeButton = Utils.castView(view, R.id.service_message_close_button, "field 'closeButton'", BorderlessProgressButton.class);
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeServiceMessageCard();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceMessageCardView target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serviceMessageContainer = null;
    target.separatorView = null;
    target.titleView = null;
    target.descriptionView = null;
    target.actionButton = null;
    target.closeButton = null;

    // Clearing the listeners stops the buttons from calling into a card whose fields are now null.
    actionButtonView.setOnClickListener(null);
    actionButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
