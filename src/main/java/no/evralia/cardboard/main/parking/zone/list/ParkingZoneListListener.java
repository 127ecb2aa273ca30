package no.evralia.cardboard.main.parking.zone.list;

import no.evralia.cardboard.main.parking.zone.ParkingZone;

/**
 * Receives taps on a zone row: the row itself selects the zone, its details icon asks for the
 * zone's details.
 */
public interface ParkingZoneListListener {
    void onParkingZoneSelected(ParkingZone parkingZone);

    void onParkingZoneDetailsClicked(ParkingZone parkingZone);
}
