/*
 * Maps DBParking entities to rows of the PARKINGS table and back for greenDAO's AbstractDao. Each
 * field has a fixed ordinal that Properties, the CREATE TABLE column list and the cursor offsets
 * in both readEntity methods share; the statement indexes in bindValues are that ordinal plus one.
 * A new column must therefore be added at the same position in all of them. Dates go to the
 * database as epoch milliseconds and booleans as 0 or 1, and each null field maps to SQL NULL and
 * back.
 */
package no.evralia.cardboard.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * greenDAO mapping for DBParking, keyed by the parkingId string rather than by the SQLite rowid.
 */
public class DBParkingDao extends AbstractDao<DBParking, String> {

    /**
     * Table name for the SQL below; the CREATE and DROP statements spell it out again, so a rename
     * must touch all three.
     */
    public static final String TABLENAME = "PARKINGS";

    /**
     * Properties of entity DBParking.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal (first argument) is the cursor column read at offset + ordinal; true marks
         * the primary key.
         */
        public final static Property ParkingId = new Property(0, String.class, "parkingId", true, "PARKING_ID");
        public final static Property RegNumber = new Property(1, String.class, "regNumber", false, "REG_NUMBER");
        public final static Property ZoneId = new Property(2, String.class, "zoneId", false, "ZONE_ID");
        public final static Property DisplayZoneId = new Property(3, String.class, "displayZoneId", false, "DISPLAY_ZONE_ID");
        public final static Property Price = new Property(4, Double.class, "price", false, "PRICE");
        public final static Property ElapsedTime = new Property(5, Long.class, "elapsedTime", false, "ELAPSED_TIME");
        /**
         * Date properties are INTEGER columns holding Date.getTime(), milliseconds since the
         * epoch.
         */
        public final static Property StartDate = new Property(6, Date.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(7, Date.class, "endDate", false, "END_DATE");
        public final static Property AbsoluteEndDate = new Property(8, Date.class, "absoluteEndDate", false, "ABSOLUTE_END_DATE");
        public final static Property ExtensionMinutes = new Property(9, Integer.class, "extensionMinutes", false, "EXTENSION_MINUTES");
        /**
         * Boolean properties are INTEGER columns holding 1 for true and 0 for false.
         */
        public final static Property ExpiryConfirmed = new Property(10, Boolean.class, "expiryConfirmed", false, "EXPIRY_CONFIRMED");
        public final static Property StopConfirmed = new Property(11, Boolean.class, "stopConfirmed", false, "STOP_CONFIRMED");
    }


    public DBParkingDao(DaoConfig config) {
        super(config);
    }

    public DBParkingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Databases upgraded from older versions have ELAPSED_TIME and DISPLAY_ZONE_ID at the end
        // of the table. Queries name every column, so the physical order does not matter.
        db.execSQL("CREATE TABLE " + constraint + "\"PARKINGS\" (" +
                "\"PARKING_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: parkingId
                "\"REG_NUMBER\" TEXT," + // 1: regNumber
                "\"ZONE_ID\" TEXT," + // 2: zoneId
                "\"DISPLAY_ZONE_ID\" TEXT," + // 3: displayZoneId
                "\"PRICE\" REAL," + // 4: price
                "\"ELAPSED_TIME\" INTEGER," + // 5: elapsedTime
                "\"START_DATE\" INTEGER," + // 6: startDate
                "\"END_DATE\" INTEGER," + // 7: endDate
                "\"ABSOLUTE_END_DATE\" INTEGER," + // 8: absoluteEndDate
                "\"EXTENSION_MINUTES\" INTEGER," + // 9: extensionMinutes
                "\"EXPIRY_CONFIRMED\" INTEGER," + // 10: expiryConfirmed
                "\"STOP_CONFIRMED\" INTEGER);"); // 11: stopConfirmed
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, the drop fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PARKINGS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBParking entity) {
        // The statement is reused for each entity, and a null field binds nothing. Without
        // clearing, a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        String parkingId = entity.getParkingId();
        if (parkingId != null) {
            // Statement indexes start at 1, so each index is the property ordinal plus one. A null
            // parkingId leaves the NOT NULL primary key unbound, and the insert fails.
            stmt.bindString(1, parkingId);
        }

        String regNumber = entity.getRegNumber();
        if (regNumber != null) {
            stmt.bindString(2, regNumber);
        }

        String zoneId = entity.getZoneId();
        if (zoneId != null) {
            stmt.bindString(3, zoneId);
        }

        String displayZoneId = entity.getDisplayZoneId();
        if (displayZoneId != null) {
            stmt.bindString(4, displayZoneId);
        }

        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(5, price);
        }

        Long elapsedTime = entity.getElapsedTime();
        if (elapsedTime != null) {
            stmt.bindLong(6, elapsedTime);
        }

        java.util.Date startDate = entity.getStartDate();
        if (startDate != null) {
            // Written as epoch milliseconds; readEntity turns the long back into a Date with new
            // Date(long).
            stmt.bindLong(7, startDate.getTime());
        }

        java.util.Date endDate = entity.getEndDate();
        if (endDate != null) {
            stmt.bindLong(8, endDate.getTime());
        }

        java.util.Date absoluteEndDate = entity.getAbsoluteEndDate();
        if (absoluteEndDate != null) {
            stmt.bindLong(9, absoluteEndDate.getTime());
        }

        Integer extensionMinutes = entity.getExtensionMinutes();
        if (extensionMinutes != null) {
            // The Integer is widened to long for binding and read back with getInt.
            stmt.bindLong(10, extensionMinutes);
        }

        Boolean expiryConfirmed = entity.getExpiryConfirmed();
        if (expiryConfirmed != null) {
            // true is written as 1 and false as 0; a null Boolean stays NULL rather than becoming
            // false.
            stmt.bindLong(11, expiryConfirmed ? 1L : 0L);
        }

        Boolean stopConfirmed = entity.getStopConfirmed();
        if (stopConfirmed != null) {
            stmt.bindLong(12, stopConfirmed ? 1L : 0L);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor row; it is usually 0 for a
        // plain query on PARKINGS.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DBParking readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 11, and each NULL column becomes null, so a missing
        // START_DATE gives a null startDate rather than the epoch. Boolean columns are read with
        // getShort, so any nonzero value reads as true, not only 1.
        DBParking entity = new DBParking(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // parkingId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // regNumber
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // zoneId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // displayZoneId
                cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // price
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // elapsedTime
                cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // startDate
                cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // endDate
                cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // absoluteEndDate
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // extensionMinutes
                cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // expiryConfirmed
                cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0 // stopConfirmed
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBParking entity, int offset) {
        // Same column mapping as the constructing readEntity, applied to an existing entity. Every
        // field is overwritten and NULL columns set fields to null, so change both methods
        // together.
        entity.setParkingId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setRegNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setZoneId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisplayZoneId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrice(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setElapsedTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setStartDate(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setEndDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setAbsoluteEndDate(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setExtensionMinutes(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setExpiryConfirmed(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setStopConfirmed(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
    }

    @Override
    protected String updateKeyAfterInsert(DBParking entity, long rowId) {
        // The key is the id string already on the entity, so the SQLite rowId is not used.
        return entity.getParkingId();
    }

    @Override
    public String getKey(DBParking entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getParkingId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
