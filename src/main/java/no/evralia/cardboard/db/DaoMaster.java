package no.evralia.cardboard.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 9): knows all DAOs of DaoSession and creates their sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The last step of ParkoOpenHelper.onUpgrade brings a database to this version.
     */
    public static final int SCHEMA_VERSION = 9;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DBVehicleDao.createTable(db, ifNotExists);
        DBPaymentOptionDao.createTable(db, ifNotExists);
        DBPaymentMethodDao.createTable(db, ifNotExists);
        DBParkingDao.createTable(db, ifNotExists);
        DBInputFieldDefinitionDao.createTable(db, ifNotExists);
        DBChargingDao.createTable(db, ifNotExists);
        DBServiceMessageDao.createTable(db, ifNotExists);
    }

    /**
     * Creates every table of a new database. Subclasses decide how to upgrade an existing one.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DBVehicleDao.class);
        registerDaoClass(DBPaymentOptionDao.class);
        registerDaoClass(DBPaymentMethodDao.class);
        registerDaoClass(DBParkingDao.class);
        registerDaoClass(DBInputFieldDefinitionDao.class);
        registerDaoClass(DBChargingDao.class);
        registerDaoClass(DBServiceMessageDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
