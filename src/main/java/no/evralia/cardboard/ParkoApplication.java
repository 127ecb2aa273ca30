/*
 * Application entry point that prepares process-wide services before any screen runs: it opens the
 * local database under a fixed file name and starts the crash-reporting helper.
 */
package no.evralia.cardboard;

import android.app.Application;

import no.evralia.cardboard.db.GreenDaoSessionProvider;
import no.evralia.cardboard.utils.CritterHelper;

public class ParkoApplication extends Application {

    private static final String DB_NAME = "parko.db";

    @Override
    public void onCreate() {
        // Both initialisations run here because onCreate precedes every activity, so later code
        // can rely on the database session provider already being initialised.
        super.onCreate();
        initDatabase();
        initCrittercism();
    }

    private void initDatabase() {
        GreenDaoSessionProvider.initialize(this, DB_NAME);
    }

    private void initCrittercism() {
        CritterHelper.init(getApplicationContext());
    }
}
