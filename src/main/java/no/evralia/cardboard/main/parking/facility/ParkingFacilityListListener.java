/*
 * Callback the list adapter invokes when a row with coordinates is tapped.
 */
package no.evralia.cardboard.main.parking.facility;

public interface ParkingFacilityListListener {
    void onParkingFacilityItemClicked(ParkingFacility parkingFacility);
}
