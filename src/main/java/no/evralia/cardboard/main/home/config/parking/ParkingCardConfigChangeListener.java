/*
 * Callback for changes to a parking card's edit mode and to the parking being edited.
 */
package no.evralia.cardboard.main.home.config.parking;

import no.evralia.cardboard.main.parking.Parking;

public interface ParkingCardConfigChangeListener {

    void onEditModeChanged(boolean editMode);

    void onEditModeParkingChanged(Parking parking);
}
