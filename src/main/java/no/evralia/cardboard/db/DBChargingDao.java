/*
 * Maps DBCharging objects to the CHARGINGS SQLite table for greenDAO's AbstractDao, which calls
 * these overrides to bind inserts and updates, read rows from cursors and get keys. One column
 * order, the Properties indexes 0 to 6, must be kept by createTable, bindValues (bind indexes 1 to
 * 7) and both readEntity methods. The key is the chargeId string the caller supplies, not a SQLite
 * row id, so updateKeyAfterInsert keeps it unchanged.
 */
package no.evralia.cardboard.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class DBChargingDao extends AbstractDao<DBCharging, String> {

    public static final String TABLENAME = "CHARGINGS";

    /**
     * Properties of entity DBCharging.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 with the primary-key flag makes CHARGE_ID the entity key; each index must equal
         * the cursor position readEntity reads.
         */
        public final static Property ChargeId = new Property(0, String.class, "chargeId", true, "CHARGE_ID");
        public final static Property Status = new Property(1, String.class, "status", false, "STATUS");
        public final static Property ConnectorId = new Property(2, String.class, "connectorId", false, "CONNECTOR_ID");
        public final static Property RegNo = new Property(3, String.class, "regNo", false, "REG_NO");
        /**
         * Declared as Date, but the column holds milliseconds since the epoch.
         */
        public final static Property StartTime = new Property(4, Date.class, "startTime", false, "START_TIME");
        public final static Property ChargingDuration = new Property(5, Long.class, "chargingDuration", false, "CHARGING_DURATION");
        public final static Property FeeCents = new Property(6, Integer.class, "feeCents", false, "FEE_CENTS");
    }


    public DBChargingDao(DaoConfig config) {
        super(config);
    }

    public DBChargingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists, so
        // repeated calls do not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHARGINGS\" (" +
                "\"CHARGE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: chargeId
                "\"STATUS\" TEXT," + // 1: status
                "\"CONNECTOR_ID\" TEXT," + // 2: connectorId
                "\"REG_NO\" TEXT," + // 3: regNo
                "\"START_TIME\" INTEGER," + // 4: startTime
                "\"CHARGING_DURATION\" INTEGER," + // 5: chargingDuration
                "\"FEE_CENTS\" INTEGER);"); // 6: feeCents
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHARGINGS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBCharging entity) {
        // Clearing first means a null field binds nothing and its parameter stays SQL NULL, rather
        // than keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();

        String chargeId = entity.getChargeId();
        if (chargeId != null) {
            // Bind indexes are 1-based, one above the Properties index.
            stmt.bindString(1, chargeId);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(2, status);
        }

        String connectorId = entity.getConnectorId();
        if (connectorId != null) {
            stmt.bindString(3, connectorId);
        }

        String regNo = entity.getRegNo();
        if (regNo != null) {
            stmt.bindString(4, regNo);
        }

        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            // The Date is stored as epoch milliseconds; for example, a time 1.5 seconds past the
            // epoch binds 1500.
            stmt.bindLong(5, startTime.getTime());
        }

        Long chargingDuration = entity.getChargingDuration();
        if (chargingDuration != null) {
            stmt.bindLong(6, chargingDuration);
        }

        Integer feeCents = entity.getFeeCents();
        if (feeCents != null) {
            // The Integer is widened to long for binding; readEntity narrows it back with getInt.
            stmt.bindLong(7, feeCents);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, and the key is the first
        // of them; SQL NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DBCharging readEntity(Cursor cursor, int offset) {
        // Each column becomes null when it is SQL NULL, so absent values come back as null rather
        // than 0 or an empty string.
        DBCharging entity = new DBCharging(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // chargeId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // status
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // connectorId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // regNo
                cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // startTime
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // chargingDuration
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // feeCents
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBCharging entity, int offset) {
        entity.setChargeId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setStatus(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setConnectorId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRegNo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setChargingDuration(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setFeeCents(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    @Override
    protected String updateKeyAfterInsert(DBCharging entity, long rowId) {
        return entity.getChargeId();
    }

    @Override
    public String getKey(DBCharging entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getChargeId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
