/*
 * Callback that receives each newly suggested parking facility from the facility suggestion logic.
 */
package no.evralia.cardboard.main.parking.facility.suggest;

import no.evralia.cardboard.main.parking.facility.ParkingFacility;

public interface FacilitySuggestionListener {
  void onFacilitySuggestionChanged(ParkingFacility parkingFacility);
}
