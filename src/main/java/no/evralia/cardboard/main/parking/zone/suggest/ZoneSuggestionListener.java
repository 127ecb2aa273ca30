package no.evralia.cardboard.main.parking.zone.suggest;

import no.evralia.cardboard.main.parking.zone.ParkingZone;

/**
 * Told when the location-based zone suggestion changes; the zone is null when no zone covers the
 * position.
 */
public interface ZoneSuggestionListener {
    void onZoneSuggestionChanged(ParkingZone parkingZone);
}
