/*
 * Maps DBServiceMessage objects to rows of SERVICE_MESSAGES for the greenDAO AbstractDao base
 * class, keyed by the text message id. Properties fixes each field's ordinal and column name, and
 * createTable and dropTable manage the table. bindValues writes an entity into a prepared
 * statement, and readKey and the two readEntity methods read a cursor row back. Every method
 * addresses columns by position, not by name. Properties ordinals, the CREATE TABLE column order,
 * the 1-based binding indexes and the 0-based cursor offsets must therefore stay aligned.
 */
package no.evralia.cardboard.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

public class DBServiceMessageDao extends AbstractDao<DBServiceMessage, String> {

    /**
     * The same table is also created by the version 8 step in ParkoOpenHelper.
     */
    public static final String TABLENAME = "SERVICE_MESSAGES";

    /**
     * Each Property gives the ordinal, Java type, field name, primary-key flag and column name of
     * one column, and greenDAO query code refers to columns through these objects.
     */
    public static class Properties {
        /**
         * Only MessageId carries the primary-key flag, matching the TEXT PRIMARY KEY column.
         */
        public final static Property MessageId = new Property(0, String.class, "messageId", true, "MESSAGE_ID");
        public final static Property MessageTitle = new Property(1, String.class, "messageTitle", false, "MESSAGE_TITLE");
        public final static Property MessageDescription = new Property(2, String.class, "messageDescription", false, "MESSAGE_DESCRIPTION");
        public final static Property MessageCreatedAt = new Property(3, Date.class, "messageCreatedAt", false, "MESSAGE_CREATED_AT");
        public final static Property MessageIsPinned = new Property(4, Boolean.class, "messageIsPinned", false, "MESSAGE_IS_PINNED");
        public final static Property ServiceMessageType = new Property(5, String.class, "serviceMessageType", false, "SERVICE_MESSAGE_TYPE");
        public final static Property MessageCategory = new Property(6, String.class, "messageCategory", false, "MESSAGE_CATEGORY");
        public final static Property MessageUpdatedAt = new Property(7, Date.class, "messageUpdatedAt", false, "MESSAGE_UPDATED_AT");
        public final static Property MessageActionUrl = new Property(8, String.class, "messageActionUrl", false, "MESSAGE_ACTION_URL");
        public final static Property MessageActionText = new Property(9, String.class, "messageActionText", false, "MESSAGE_ACTION_TEXT");
    };


    public DBServiceMessageDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used by DaoSession, which passes its own cloned config and itself.
     */
    public DBServiceMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so an existing
        // table is left alone instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SERVICE_MESSAGES\" (" +
                "\"MESSAGE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: messageId
                "\"MESSAGE_TITLE\" TEXT," + // 1: messageTitle
                "\"MESSAGE_DESCRIPTION\" TEXT," + // 2: messageDescription
                "\"MESSAGE_CREATED_AT\" INTEGER," + // 3: messageCreatedAt
                "\"MESSAGE_IS_PINNED\" INTEGER," + // 4: messageIsPinned
                "\"SERVICE_MESSAGE_TYPE\" TEXT," + // 5: serviceMessageType
                "\"MESSAGE_CATEGORY\" TEXT," + // 6: messageCategory
                "\"MESSAGE_UPDATED_AT\" INTEGER," + // 7: messageUpdatedAt
                "\"MESSAGE_ACTION_URL\" TEXT," + // 8: messageActionUrl
                "\"MESSAGE_ACTION_TEXT\" TEXT);"); // 9: messageActionText
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true a missing table is not an error; with false, SQLite throws if the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVICE_MESSAGES\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DBServiceMessage entity) {
        // The statement is reused across entities and each null field below is skipped. Clearing
        // first makes that parameter NULL instead of leaving the previous entity's value bound.
        stmt.clearBindings();

        // Statement parameters are 1-based, one above the Property ordinal: messageId has ordinal
        // 0 and is bound as parameter 1, and messageActionText has ordinal 9 and is parameter 10.
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(1, messageId);
        }
 
        String messageTitle = entity.getMessageTitle();
        if (messageTitle != null) {
            stmt.bindString(2, messageTitle);
        }
 
        String messageDescription = entity.getMessageDescription();
        if (messageDescription != null) {
            stmt.bindString(3, messageDescription);
        }
 
        java.util.Date messageCreatedAt = entity.getMessageCreatedAt();
        if (messageCreatedAt != null) {
            // getTime gives epoch milliseconds; for example, a Date 1500 ms after the epoch is
            // bound as 1500.
            stmt.bindLong(4, messageCreatedAt.getTime());
        }
 
        Boolean messageIsPinned = entity.getMessageIsPinned();
        if (messageIsPinned != null) {
            // true is bound as 1 and false as 0, while null stays NULL, so the column keeps all
            // three states apart.
            stmt.bindLong(5, messageIsPinned ? 1l: 0l);
        }
 
        String serviceMessageType = entity.getServiceMessageType();
        if (serviceMessageType != null) {
            stmt.bindString(6, serviceMessageType);
        }
 
        String messageCategory = entity.getMessageCategory();
        if (messageCategory != null) {
            stmt.bindString(7, messageCategory);
        }
 
        java.util.Date messageUpdatedAt = entity.getMessageUpdatedAt();
        if (messageUpdatedAt != null) {
            stmt.bindLong(8, messageUpdatedAt.getTime());
        }
 
        String messageActionUrl = entity.getMessageActionUrl();
        if (messageActionUrl != null) {
            stmt.bindString(9, messageActionUrl);
        }
 
        String messageActionText = entity.getMessageActionText();
        if (messageActionText != null) {
            stmt.bindString(10, messageActionText);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, and the key is that
        // first column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DBServiceMessage readEntity(Cursor cursor, int offset) {
        // Columns are read at offset + ordinal, so with offset 3 the title comes from column 4.
        // Each column is null-checked first because getLong and getShort return 0 for NULL, which
        // would turn a missing date into the epoch and a missing flag into false.
        DBServiceMessage entity = new DBServiceMessage(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // messageId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageTitle
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // messageDescription
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // messageCreatedAt
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // messageIsPinned
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // serviceMessageType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // messageCategory
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // messageUpdatedAt
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // messageActionUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // messageActionText
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DBServiceMessage entity, int offset) {
        // Refills an existing object instead of allocating one. Every field is overwritten,
        // including the id, so a NULL column sets its field to null.
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMessageTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessageDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessageCreatedAt(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setMessageIsPinned(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setServiceMessageType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMessageCategory(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMessageUpdatedAt(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setMessageActionUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMessageActionText(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DBServiceMessage entity, long rowId) {
        // The key is the text message id, not the SQLite row id, so rowId is ignored and the
        // entity's own id is returned unchanged.
        return entity.getMessageId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DBServiceMessage entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells the base class that instances of this entity have setters and may be refreshed in
        // place, as the three-argument readEntity does.
        return true;
    }
    
}
