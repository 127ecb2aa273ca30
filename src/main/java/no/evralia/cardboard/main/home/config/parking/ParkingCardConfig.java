/*
 * Represents a card entry for a parking, with edit-mode state, the parking being edited and an
 * optional pending push event. Equality and hash code look only at parking. Changing editMode,
 * editModeParking or pendingPushEvent therefore leaves the entry's identity and hash unchanged,
 * and an updated config still matches the listed one.
 */
package no.evralia.cardboard.main.home.config.parking;

import no.evralia.cardboard.main.home.config.CardViewListConfig;
import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.push.message.ParkingPushEvent;

public class ParkingCardConfig extends CardViewListConfig {

    public Parking parking;

    public boolean editMode;

    public Parking editModeParking;

    public ParkingPushEvent pendingPushEvent;

    public ParkingCardConfig(Parking parking) {
        this.parking = parking;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal;
        if (this == o)
            equal = true;
        else if ((o == null) || (getClass() != o.getClass()))
            equal = false;
        else {
            ParkingCardConfig that = (ParkingCardConfig) o;
            // A null parking equals only another ParkingCardConfig whose parking is null as well.
            equal = (parking != null) ? (parking.equals(that.parking)) : (that.parking == null);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        return (parking != null) ? parking.hashCode() : 0;
    }
}
