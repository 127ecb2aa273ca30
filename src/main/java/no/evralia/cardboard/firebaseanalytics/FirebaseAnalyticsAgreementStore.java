/*
 * Persists the user's analytics consent as a single int in a private SharedPreferences file,
 * converting between the three-state enum and its stored code. A missing or unrecognised value
 * reads back as UNDECIDED, which is the state that makes FbAnalytics show its consent dialog.
 */
package no.evralia.cardboard.firebaseanalytics;

import android.content.Context;
import android.content.SharedPreferences;

public class FirebaseAnalyticsAgreementStore {

    private static final String KEY_FIREBASE_ANALYTICS_AGREEMENT = "FIREBASE_ANALYTICS_AGREEMENT";
    private static final String FILE_NAME = "FirebaseAnalyticsAgreementStore";
    private SharedPreferences sharedPreferences;

    public FirebaseAnalyticsAgreementStore(Context context) {
        this.sharedPreferences =
                context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void save(FirebaseAnalyticsAcceptanceState loggingAccepted) {

        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so a following get() already sees the new state.
        sharedPreferences.edit()
                .putInt(KEY_FIREBASE_ANALYTICS_AGREEMENT, FirebaseAnalyticsAcceptanceState.getIntFromEnum(loggingAccepted))
                .apply();
    }

    public FirebaseAnalyticsAcceptanceState get() {
        // If the key is missing, the default is the code for UNDECIDED, which is 2.
        int isUsingFirebaseAnalytics = sharedPreferences.getInt(KEY_FIREBASE_ANALYTICS_AGREEMENT, FirebaseAnalyticsAcceptanceState.getIntFromEnum(FirebaseAnalyticsAcceptanceState.UNDECIDED));

        return FirebaseAnalyticsAcceptanceState.getEnumFromInt(isUsingFirebaseAnalytics);
    }


    public enum FirebaseAnalyticsAcceptanceState {
        UNDECIDED, YES, NO;

        /**
         * Stored codes are NO=0, YES=1 and UNDECIDED=2. A null argument throws
         * NullPointerException at the switch.
         */
        public static int getIntFromEnum(FirebaseAnalyticsAcceptanceState myEnum) {
            int logging;

            switch (myEnum) {
                case NO:
                    logging = 0;
                    break;
                case YES:
                    logging = 1;
                    break;
                default:
                    logging = 2;
                    break;
            }
            return logging;
        }

        /**
         * Any code other than 0 or 1 maps to UNDECIDED, so an unexpected stored value reopens the
         * consent question rather than enabling logging.
         */
        public static FirebaseAnalyticsAcceptanceState getEnumFromInt(int myInt) {
            FirebaseAnalyticsAcceptanceState status;
            switch (myInt) {
                case 0:
                    status = FirebaseAnalyticsAcceptanceState.NO;
                    break;
                case 1:
                    status = FirebaseAnalyticsAcceptanceState.YES;
                    break;
                default:
                    status = FirebaseAnalyticsAcceptanceState.UNDECIDED;
                    break;
            }
            return status;
        }

    }
}
