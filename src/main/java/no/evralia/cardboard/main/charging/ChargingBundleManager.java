/*
 * Packs an ActiveCharge into a Bundle as a Serializable under one fixed key and reads it back.
 */
package no.evralia.cardboard.main.charging;

import android.os.Bundle;

import no.evralia.cardboard.main.charging.domain.ActiveCharge;

public class ChargingBundleManager {

    private static final String EXTRA_CHARGING = "EXTRA_CHARGING";

    /**
     * A null charge gives an empty bundle, which extractCharging turns back into null.
     */
    public static Bundle createBundle(ActiveCharge charging) {
        Bundle bundle = new Bundle();

        if (charging != null) {
            bundle.putSerializable(EXTRA_CHARGING, charging);
        }
        return bundle;
    }

    public static ActiveCharge extractCharging(Bundle extras) {
        ActiveCharge charging = null;

        // Returns null for null extras or a missing key; a value of another type under the key
        // fails the cast.
        if (extras != null && extras.containsKey(EXTRA_CHARGING)) {
            charging = (ActiveCharge) extras.getSerializable(EXTRA_CHARGING);
        }

        return charging;
    }

}
