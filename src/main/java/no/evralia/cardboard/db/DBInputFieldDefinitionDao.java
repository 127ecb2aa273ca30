/*
 * Maps DBInputFieldDefinition objects to the REG_INPUT_FIELD_DEF table for greenDAO's AbstractDao
 * by binding values for writes, building or refreshing entities from cursor rows, and handling
 * keys. Not every field is copied as is: the Boolean column is stored as 0 or 1, and the two
 * field-type values pass through converter instances held by this DAO in both directions. The key
 * is the SQLite autoincrement _id, so the entity's id is filled from the row id after insert.
 * createTable, Properties, bindValues and both readEntity methods share one column order, 0 to 6.
 */
package no.evralia.cardboard.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import no.evralia.cardboard.input.InputFieldType;
import no.evralia.cardboard.input.InputFieldTypeConverter;
import no.evralia.cardboard.input.InputFieldUsageCategory;
import no.evralia.cardboard.input.InputFieldUsageCategoryConverter;

public class DBInputFieldDefinitionDao extends AbstractDao<DBInputFieldDefinition, Long> {

    public static final String TABLENAME = "REG_INPUT_FIELD_DEF";
    /**
     * One converter per column type, used by bindValues and by both readEntity methods, so values
     * are written and read back through the same mapping.
     */
    private final InputFieldTypeConverter inputFieldTypeConverter = new InputFieldTypeConverter();
    private final InputFieldUsageCategoryConverter inputFieldUsageCategoryConverter = new InputFieldUsageCategoryConverter();

    /**
     * Properties of entity DBInputFieldDefinition.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks _id as the primary key, which becomes the Long key of this DAO.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParkingServiceId = new Property(1, String.class, "parkingServiceId", false, "PARKING_SERVICE_ID");
        public final static Property InputHint = new Property(2, String.class, "inputHint", false, "INPUT_HINT");
        public final static Property FieldName = new Property(3, String.class, "fieldName", false, "FIELD_NAME");
        public final static Property Required = new Property(4, Boolean.class, "required", false, "REQUIRED");
        /**
         * Declared as Integer because the column holds the converter's integer, not the type
         * object.
         */
        public final static Property InputFieldType = new Property(5, Integer.class, "inputFieldType", false, "INPUT_FIELD_TYPE");
        public final static Property InputFieldUsageCategory = new Property(6, Integer.class, "inputFieldUsageCategory", false, "INPUT_FIELD_USAGE_CATEGORY");
    }


    public DBInputFieldDefinitionDao(DaoConfig config) {
        super(config);
    }

    public DBInputFieldDefinitionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"REG_INPUT_FIELD_DEF\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PARKING_SERVICE_ID\" TEXT," + // 1: parkingServiceId
                "\"INPUT_HINT\" TEXT," + // 2: inputHint
                "\"FIELD_NAME\" TEXT," + // 3: fieldName
                "\"REQUIRED\" INTEGER," + // 4: required
                "\"INPUT_FIELD_TYPE\" INTEGER," + // 5: inputFieldType
                "\"INPUT_FIELD_USAGE_CATEGORY\" INTEGER);"); // 6: inputFieldUsageCategory
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REG_INPUT_FIELD_DEF\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DBInputFieldDefinition entity) {
        // Clearing means null fields bind as SQL NULL instead of values left from an earlier
        // entity; a null id then lets SQLite generate the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String parkingServiceId = entity.getParkingServiceId();
        if (parkingServiceId != null) {
            stmt.bindString(2, parkingServiceId);
        }

        String inputHint = entity.getInputHint();
        if (inputHint != null) {
            stmt.bindString(3, inputHint);
        }

        String fieldName = entity.getFieldName();
        if (fieldName != null) {
            stmt.bindString(4, fieldName);
        }

        Boolean required = entity.getRequired();
        if (required != null) {
            // true binds 1 and false binds 0.
            stmt.bindLong(5, required ? 1L : 0L);
        }

        InputFieldType inputFieldType = entity.getInputFieldType();
        if (inputFieldType != null) {
            // The converter is called only for a non-null value, so it never gets null from here.
            stmt.bindLong(6, inputFieldTypeConverter.convertToDatabaseValue(inputFieldType));
        }

        InputFieldUsageCategory inputFieldUsageCategory = entity.getInputFieldUsageCategory();
        if (inputFieldUsageCategory != null) {
            stmt.bindLong(7, inputFieldUsageCategoryConverter.convertToDatabaseValue(inputFieldUsageCategory));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at offset; an SQL NULL id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBInputFieldDefinition readEntity(Cursor cursor, int offset) {
        DBInputFieldDefinition entity = new DBInputFieldDefinition(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // parkingServiceId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // inputHint
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fieldName
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // required
                cursor.isNull(offset + 5) ? null : inputFieldTypeConverter.convertToEntityProperty(cursor.getInt(offset + 5)), // inputFieldType
                cursor.isNull(offset + 6) ? null : inputFieldUsageCategoryConverter.convertToEntityProperty(cursor.getInt(offset + 6)) // inputFieldUsageCategory
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBInputFieldDefinition entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParkingServiceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setInputHint(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFieldName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRequired(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setInputFieldType(cursor.isNull(offset + 5) ? null : inputFieldTypeConverter.convertToEntityProperty(cursor.getInt(offset + 5)));
        entity.setInputFieldUsageCategory(cursor.isNull(offset + 6) ? null : inputFieldUsageCategoryConverter.convertToEntityProperty(cursor.getInt(offset + 6)));
    }

    @Override
    protected Long updateKeyAfterInsert(DBInputFieldDefinition entity, long rowId) {
        // Copies the generated row id into the entity so later updates and deletes find the row;
        // for example, an insert given row 7 sets id to 7 and returns 7 as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DBInputFieldDefinition entity) {
        // A null entity, or one not yet inserted, gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
