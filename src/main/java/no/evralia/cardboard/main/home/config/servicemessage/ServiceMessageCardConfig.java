/*
 * Represents a card entry wrapping a service message. Equality and hash code delegate to the
 * message, so two configs built around equal messages count as one entry in the list's contains
 * and indexOf checks.
 */
package no.evralia.cardboard.main.home.config.servicemessage;

import no.evralia.cardboard.main.home.config.CardViewListConfig;
import no.evralia.cardboard.main.servicemessage.domain.ServiceMessage;

public class ServiceMessageCardConfig extends CardViewListConfig {

    public ServiceMessage serviceMessage;

    public ServiceMessageCardConfig(ServiceMessage serviceMessage) {
        this.serviceMessage = serviceMessage;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal;
        if (this == o)
            equal = true;
        else if ((o == null) || (getClass() != o.getClass()))
            equal = false;
        else {
            ServiceMessageCardConfig that = (ServiceMessageCardConfig) o;
            // A null message equals only another config whose message is also null; hashCode
            // returns 0 for it.
            equal = (serviceMessage != null) ? (serviceMessage.equals(that.serviceMessage)) : (that.serviceMessage == null);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        return (serviceMessage != null) ? serviceMessage.hashCode() : 0;
    }
}
