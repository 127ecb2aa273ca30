/*
 * Defines the view and presenter sides of a service message card. The presenter receives a message
 * and a listener, then drives the view through its setters. The view forwards action and close
 * clicks back to the presenter. Both extend the Lifecycle types from the charging card package.
 */
package no.evralia.cardboard.main.servicemessage.card;

import no.evralia.cardboard.main.charging.active.card.Lifecycle;
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage;
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessageType;

public interface ServiceMessageContract {

  interface View extends Lifecycle.View {

    void setServiceMessageTitle(String titleText);
    void setServiceMessageDescription(String descriptionText);

    void setBackgroundForMessageType(final ServiceMessageType messageType);
    void setTitleTextColor(final ServiceMessageType messageType);

    void setActionButtonText(String buttonText);
    void setActionButtonDefaultText();

    void setCloseButtonVisibility(final boolean isVisible);
    void setActionButtonVisibility(final boolean isVisible);
    void setSeparatorButtonVisibility(final boolean isVisible);
  }

  interface Presenter extends Lifecycle.ViewModel {
    void setServiceMessage(final ServiceMessage serviceMessage);
    void setServiceMessageActionListener(final ServiceMessageActionListener serviceMessageActionListener);

    /**
     * ServiceMessageCardView calls this from its close button and executeServiceMessageAction from
     * its action button.
     */
    void removeServiceMessageCard();
    void executeServiceMessageAction();
  }
}
