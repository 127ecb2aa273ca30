package no.evralia.cardboard.db;

import android.content.Context;

/**
 * Opens the app database once per process and hands out its single DaoSession. initialize must
 * run (ParkoApplication.onCreate) before any store asks for the session.
 */
public class GreenDaoSessionProvider {

    private static DaoSession session;

    private GreenDaoSessionProvider() {
    }

    /**
     * Opens (creating or upgrading through ParkoOpenHelper) the database of the given name.
     */
    public static void initialize(Context context, String dbName) {
        ParkoOpenHelper helper = new ParkoOpenHelper(context, dbName, null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
        session = daoMaster.newSession();
    }

    /**
     * Null until initialize has run.
     */
    public static DaoSession getSession() {
        return session;
    }

}
