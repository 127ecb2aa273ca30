/*
 * Moves a Parking in and out of a Bundle as a Serializable under one fixed key.
 */
package no.evralia.cardboard.main.parking.start;

import android.os.Bundle;

import no.evralia.cardboard.main.parking.Parking;

public class ParkingBundleManager {

  private static final String EXTRA_PARKING = "EXTRA_PARKING";

  public static Bundle createBundle(Parking parking) {
    Bundle args = new Bundle();
    // A null parking leaves the key out, so extractParking returns null, as it does for a null
    // bundle.
    if (parking != null) {
      args.putSerializable(EXTRA_PARKING, parking);
    }
    return args;
  }

  public static Parking extractParking(Bundle args) {
    if ((args != null) && args.containsKey(EXTRA_PARKING)) {
      return (Parking) args.getSerializable(EXTRA_PARKING);
    }
    return null;
  }

}
