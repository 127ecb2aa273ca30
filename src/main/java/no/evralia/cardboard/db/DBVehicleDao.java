/*
 * Maps DBVehicle to the VEHICLES SQLite table for greenDAO. bindValues writes the six fields into
 * the statement's 1-based parameters, and the readEntity methods read them back from a cursor row
 * starting at an offset, all in the column order of Properties and createTable. Every column
 * except ID is optional, and SQL NULL maps to a null field in both directions. The key is the
 * caller-supplied id string, never the SQLite rowid.
 */
package no.evralia.cardboard.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO mapping for DBVehicle, keyed by the id string rather than by the SQLite rowid.
 */
public class DBVehicleDao extends AbstractDao<DBVehicle, String> {

    /**
     * Must match the table name that createTable and dropTable use.
     */
    public static final String TABLENAME = "VEHICLES";

    /**
     * Properties of entity DBVehicle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * ID is the only primary-key property; the other five are plain columns.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property CreatedAt = new Property(1, Long.class, "createdAt", false, "CREATED_AT");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property RegNumber = new Property(3, String.class, "regNumber", false, "REG_NUMBER");
        public final static Property RgbHexColor = new Property(4, String.class, "rgbHexColor", false, "RGB_HEX_COLOR");
        public final static Property Info = new Property(5, String.class, "info", false, "INFO");
    }


    public DBVehicleDao(DaoConfig config) {
        super(config);
    }

    public DBVehicleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists. With
        // false, SQLite fails on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VEHICLES\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"CREATED_AT\" INTEGER," + // 1: createdAt
                "\"NAME\" TEXT," + // 2: name
                "\"REG_NUMBER\" TEXT," + // 3: regNumber
                "\"RGB_HEX_COLOR\" TEXT," + // 4: rgbHexColor
                "\"INFO\" TEXT);"); // 5: info
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes SQLite throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VEHICLES\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBVehicle entity) {
        // The statement is reused from row to row, so the old bindings are cleared first. A null
        // field below then goes in as SQL NULL instead of keeping the previous row's value.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so the NOT NULL primary key column rejects the insert.
            stmt.bindString(1, id);
        }

        Long createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(2, createdAt);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String regNumber = entity.getRegNumber();
        if (regNumber != null) {
            stmt.bindString(4, regNumber);
        }

        String rgbHexColor = entity.getRgbHexColor();
        if (rgbHexColor != null) {
            stmt.bindString(5, rgbHexColor);
        }

        String info = entity.getInfo();
        if (info != null) {
            stmt.bindString(6, info);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column 0 alone identifies the row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DBVehicle readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its Property index. For example, with offset 2 INFO
        // comes from column 7.
        DBVehicle entity = new DBVehicle(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // createdAt
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // regNumber
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // rgbHexColor
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // info
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBVehicle entity, int offset) {
        // Uses the same column mapping as the constructor-based readEntity, so a change to one
        // must be made in the other as well.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreatedAt(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRegNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRgbHexColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInfo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected String updateKeyAfterInsert(DBVehicle entity, long rowId) {
        // Ignores rowId, because the key is the id already on the entity.
        return entity.getId();
    }

    @Override
    public String getKey(DBVehicle entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows greenDAO to update existing rows, which it matches by id.
        return true;
    }

}
