/*
 * Represents a card entry for an active charge, with an optional pending push event attached.
 * Identity comes only from the charge, so a config carrying a different pending event still equals
 * the one already in the list and can replace it in place.
 */
package no.evralia.cardboard.main.home.config.parking;

import no.evralia.cardboard.main.charging.domain.ActiveCharge;
import no.evralia.cardboard.main.home.config.CardViewListConfig;
import no.evralia.cardboard.push.message.ChargingPushEvent;

public class ChargingCardConfig extends CardViewListConfig {

    public ActiveCharge charging;

    public ChargingPushEvent pendingPushEvent;

    public ChargingCardConfig(ActiveCharge charging) {
        this.charging = charging;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal;
        if (this == o)
            equal = true;
        else if ((o == null) || (getClass() != o.getClass()))
            equal = false;
        else {
            ChargingCardConfig that = (ChargingCardConfig) o;
            // A null charge equals only another ChargingCardConfig whose charge is also null;
            // hashCode gives 0 in that case.
            equal = (charging != null) ? (charging.equals(that.charging)) : (that.charging == null);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        return (charging != null) ? charging.hashCode() : 0;
    }
}
