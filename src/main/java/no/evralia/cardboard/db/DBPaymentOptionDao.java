/*
 * Maps DBPaymentOption to the PAYMENT_OPTIONS SQLite table for greenDAO's AbstractDao. bindValues
 * writes an entity into a prepared statement's 1-based parameters, and readKey and both readEntity
 * methods read a cursor row back from a given column offset. Both directions must keep the column
 * order of Properties and createTable. Booleans are stored as 1/0 integers, the expiry date as
 * epoch milliseconds and the category through the shared categoryConverter, and SQL NULL maps to a
 * null field both ways. The key is the referenceId string, never the SQLite rowid.
 */
package no.evralia.cardboard.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

import no.evralia.cardboard.main.payment.PaymentOptionCategory;
import no.evralia.cardboard.main.payment.PaymentOptionCategoryConverter;

/**
 * greenDAO mapping for DBPaymentOption, keyed by the referenceId string rather than by the SQLite
 * rowid.
 */
public class DBPaymentOptionDao extends AbstractDao<DBPaymentOption, String> {

    /**
     * Must match the table name that createTable and dropTable use.
     */
    public static final String TABLENAME = "PAYMENT_OPTIONS";
    /**
     * One converter instance serves both bindValues and readEntity, so the enum and its stored
     * integer are translated the same way in both directions.
     */
    private final PaymentOptionCategoryConverter categoryConverter = new PaymentOptionCategoryConverter();

    /**
     * Properties of entity DBPaymentOption.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is also the column's index within a cursor row, relative to
         * the offset that readEntity receives.
         */
        public final static Property ReferenceId = new Property(0, String.class, "referenceId", true, "REFERENCE_ID");
        public final static Property CreatedAt = new Property(1, Long.class, "createdAt", false, "CREATED_AT");
        public final static Property SourceName = new Property(2, String.class, "sourceName", false, "SOURCE_NAME");
        public final static Property Caption = new Property(3, String.class, "caption", false, "CAPTION");
        public final static Property ExpiryDate = new Property(4, Date.class, "expiryDate", false, "EXPIRY_DATE");
        public final static Property Deletable = new Property(5, Boolean.class, "deletable", false, "DELETABLE");
        public final static Property Editable = new Property(6, Boolean.class, "editable", false, "EDITABLE");
        /**
         * Typed Integer because the column holds the converted ordinal, not the enum itself.
         */
        public final static Property Category = new Property(7, Integer.class, "category", false, "CATEGORY");
    }


    public DBPaymentOptionDao(DaoConfig config) {
        super(config);
    }

    public DBPaymentOptionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists. With
        // false, SQLite fails on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Same columns as the table ParkoOpenHelper.upgradeToVersion4 recreates.
        db.execSQL("CREATE TABLE " + constraint + "\"PAYMENT_OPTIONS\" (" +
                "\"REFERENCE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: referenceId
                "\"CREATED_AT\" INTEGER," + // 1: createdAt
                "\"SOURCE_NAME\" TEXT," + // 2: sourceName
                "\"CAPTION\" TEXT," + // 3: caption
                "\"EXPIRY_DATE\" INTEGER," + // 4: expiryDate
                "\"DELETABLE\" INTEGER," + // 5: deletable
                "\"EDITABLE\" INTEGER," + // 6: editable
                "\"CATEGORY\" INTEGER);"); // 7: category
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes SQLite throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAYMENT_OPTIONS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBPaymentOption entity) {
        // The statement is reused from row to row, so the old bindings are cleared first. A field
        // left null below then goes in as SQL NULL rather than as the previous row's value.
        stmt.clearBindings();

        String referenceId = entity.getReferenceId();
        if (referenceId != null) {
            stmt.bindString(1, referenceId);
        }

        Long createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(2, createdAt);
        }

        String sourceName = entity.getSourceName();
        if (sourceName != null) {
            stmt.bindString(3, sourceName);
        }

        String caption = entity.getCaption();
        if (caption != null) {
            stmt.bindString(4, caption);
        }

        java.util.Date expiryDate = entity.getExpiryDate();
        if (expiryDate != null) {
            // Example: a Date at epoch 1000 ms is stored as the integer 1000.
            stmt.bindLong(5, expiryDate.getTime());
        }

        Boolean deletable = entity.getDeletable();
        if (deletable != null) {
            // Only 1 or 0 is written here, while readEntity counts any non-zero value as true.
            stmt.bindLong(6, deletable ? 1L : 0L);
        }

        Boolean editable = entity.getEditable();
        if (editable != null) {
            stmt.bindLong(7, editable ? 1L : 0L);
        }

        PaymentOptionCategory category = entity.getCategory();
        if (category != null) {
            // Parameter 8 pairs with cursor column offset + 7 in readEntity, because statement
            // parameters are 1-based and cursor columns are 0-based.
            stmt.bindLong(8, categoryConverter.convertToDatabaseValue(category));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Column 0 alone identifies the row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DBPaymentOption readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its Property index. For example, with offset 3
        // CATEGORY comes from column 10. A NULL column becomes a null field.
        DBPaymentOption entity = new DBPaymentOption(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // referenceId
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // createdAt
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sourceName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // caption
                cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // expiryDate
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // deletable
                cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // editable
                cursor.isNull(offset + 7) ? null : categoryConverter.convertToEntityProperty(cursor.getInt(offset + 7)) // category
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBPaymentOption entity, int offset) {
        // Fills an existing instance with the same column mapping as the constructor-based
        // readEntity, so a change to one must be made in the other as well.
        entity.setReferenceId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreatedAt(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setSourceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCaption(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExpiryDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setDeletable(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setEditable(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setCategory(cursor.isNull(offset + 7) ? null : categoryConverter.convertToEntityProperty(cursor.getInt(offset + 7)));
    }

    @Override
    protected String updateKeyAfterInsert(DBPaymentOption entity, long rowId) {
        // Ignores rowId, because the key is the referenceId already on the entity.
        return entity.getReferenceId();
    }

    @Override
    public String getKey(DBPaymentOption entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if (entity != null) {
            return entity.getReferenceId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows greenDAO to update existing rows of this entity, which it matches by referenceId.
        return true;
    }

}
