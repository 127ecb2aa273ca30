package no.evralia.cardboard.main.servicemessage.card;

import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage;

/**
 * Receives the clicks on a service message card's buttons.
 */
public interface ServiceMessageActionListener {

    void executeServiceMessageAction(ServiceMessage serviceMessage);

    void removeServiceMessageCard(ServiceMessage serviceMessage);
}
