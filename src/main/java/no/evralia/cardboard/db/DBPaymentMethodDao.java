/*
 * Maps DBPaymentMethod entities to rows of the PAYMENT_METHODS table and back for greenDAO's
 * AbstractDao. The column ordinals in Properties, the CREATE TABLE list and the cursor offsets in
 * readEntity all line up, and the statement indexes in bindValues are the ordinal plus one. A new
 * column must go to the same position in each. The category enum passes through categoryConverter
 * on every write and read, so the table holds only an integer.
 */
package no.evralia.cardboard.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import no.evralia.cardboard.main.payment.PaymentOptionCategory;
import no.evralia.cardboard.main.payment.PaymentOptionCategoryConverter;

/**
 * greenDAO mapping for DBPaymentMethod, keyed by the paymentMethodId string rather than by the
 * SQLite rowid.
 */
public class DBPaymentMethodDao extends AbstractDao<DBPaymentMethod, String> {

    public static final String TABLENAME = "PAYMENT_METHODS";
    /**
     * One converter per DAO, shared by bindValues and both readEntity methods; the four string
     * fields need no conversion.
     */
    private final PaymentOptionCategoryConverter categoryConverter = new PaymentOptionCategoryConverter();

    /**
     * Properties of entity DBPaymentMethod.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor column read at offset + ordinal; true marks the primary key.
         */
        public final static Property PaymentMethodId = new Property(0, String.class, "paymentMethodId", true, "PAYMENT_METHOD_ID");
        public final static Property PaymentMethodName = new Property(1, String.class, "paymentMethodName", false, "PAYMENT_METHOD_NAME");
        public final static Property SourceName = new Property(2, String.class, "sourceName", false, "SOURCE_NAME");
        public final static Property AgreementUrl = new Property(3, String.class, "agreementUrl", false, "AGREEMENT_URL");
        /**
         * Typed Integer because the column holds the converted ordinal, not the enum itself.
         */
        public final static Property Category = new Property(4, Integer.class, "category", false, "CATEGORY");
    }


    public DBPaymentMethodDao(DaoConfig config) {
        super(config);
    }

    public DBPaymentMethodDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix also applies to the index below, so with ifNotExists true a second call
        // leaves both table and index in place without error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Table and index match those that ParkoOpenHelper.upgradeToVersion3 creates.
        db.execSQL("CREATE TABLE " + constraint + "\"PAYMENT_METHODS\" (" +
                "\"PAYMENT_METHOD_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: paymentMethodId
                "\"PAYMENT_METHOD_NAME\" TEXT," + // 1: paymentMethodName
                "\"SOURCE_NAME\" TEXT," + // 2: sourceName
                "\"AGREEMENT_URL\" TEXT," + // 3: agreementUrl
                "\"CATEGORY\" INTEGER);"); // 4: category
        db.execSQL("CREATE INDEX " + constraint + "IDX_PAYMENT_METHOD_ID ON PAYMENT_METHODS (\"PAYMENT_METHOD_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAYMENT_METHODS\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBPaymentMethod entity) {
        // The statement is reused per entity; clearing makes a null field bind as NULL instead of
        // keeping the previous entity's value.
        stmt.clearBindings();

        String paymentMethodId = entity.getPaymentMethodId();
        if (paymentMethodId != null) {
            // Indexes are the ordinal plus one. A null id leaves the NOT NULL primary key unbound,
            // and the insert fails.
            stmt.bindString(1, paymentMethodId);
        }

        String paymentMethodName = entity.getPaymentMethodName();
        if (paymentMethodName != null) {
            stmt.bindString(2, paymentMethodName);
        }

        String sourceName = entity.getSourceName();
        if (sourceName != null) {
            stmt.bindString(3, sourceName);
        }

        String agreementUrl = entity.getAgreementUrl();
        if (agreementUrl != null) {
            stmt.bindString(4, agreementUrl);
        }

        PaymentOptionCategory category = entity.getCategory();
        if (category != null) {
            // The converted category is bound as a long, and readEntity reads it back with getInt
            // before converting. A null category stays NULL without calling the converter.
            stmt.bindLong(5, categoryConverter.convertToDatabaseValue(category));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the row; it is 0 for a query on
        // PAYMENT_METHODS alone.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DBPaymentMethod readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 4, matching the five-argument constructor; a NULL
        // CATEGORY gives a null category.
        DBPaymentMethod entity = new DBPaymentMethod(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // paymentMethodId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // paymentMethodName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sourceName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // agreementUrl
                cursor.isNull(offset + 4) ? null : categoryConverter.convertToEntityProperty(cursor.getInt(offset + 4)) // category
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBPaymentMethod entity, int offset) {
        // Same mapping as the constructing readEntity, applied to an existing entity. Every field
        // is overwritten, so keep both methods in step.
        entity.setPaymentMethodId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPaymentMethodName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSourceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAgreementUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategory(cursor.isNull(offset + 4) ? null : categoryConverter.convertToEntityProperty(cursor.getInt(offset + 4)));
    }

    @Override
    protected String updateKeyAfterInsert(DBPaymentMethod entity, long rowId) {
        // The key is the id already on the entity, so the rowId is not used.
        return entity.getPaymentMethodId();
    }

    @Override
    public String getKey(DBPaymentMethod entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getPaymentMethodId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
