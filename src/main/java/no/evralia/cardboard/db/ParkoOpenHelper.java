/*
 * Brings an existing database schema up to version 9 through a chain of migration steps. onUpgrade
 * logs the versions and calls one step per target version, from 2 to 9, in ascending order. Each
 * step checks oldVersion itself and runs only when the stored schema is older than its target. A
 * database at version 5, for example, runs the steps for 6, 7, 8 and 9. The order matters because
 * the version 4 step copies the DELITABLE column that the version 2 step adds.
 */
package no.evralia.cardboard.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import no.evralia.cardboard.utils.ParkoLog;

public class ParkoOpenHelper extends DaoMaster.OpenHelper {

    private static final ParkoLog log = new ParkoLog();

    public ParkoOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        log.v("Upgrading schema from version " + oldVersion + " to " + newVersion);
        // Every step receives the original oldVersion rather than the version reached so far, so
        // each step decides on its own. newVersion appears only in the log line.
        upgradeToVersion2(db, oldVersion);
        upgradeToVersion3(db, oldVersion);
        upgradeToVersion4(db, oldVersion);
        upgradeToVersion5(db, oldVersion);
        upgradeToVersion6(db, oldVersion);
        upgradeToVersion7(db, oldVersion);
        upgradeToVersion8(db, oldVersion);
        upgradeToVersion9(db, oldVersion);

    }

    /**
     * The columns are added without defaults, so existing rows get NULL in each of them.
     */
    private void upgradeToVersion2(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE PARKINGS ADD COLUMN ELAPSED_TIME INTEGER");
            db.execSQL("ALTER TABLE PAYMENT_OPTIONS ADD COLUMN SOURCE_NAME TEXT");
            // DELITABLE is the column name as written; upgradeToVersion4 reads it by this exact
            // name.
            db.execSQL("ALTER TABLE PAYMENT_OPTIONS ADD COLUMN DELITABLE BOOLEAN");
            db.execSQL("ALTER TABLE PAYMENT_OPTIONS ADD COLUMN EDITABLE BOOLEAN");
        }
    }

    private void upgradeToVersion3(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 3) {
            // Creates PAYMENT_METHODS and then an index on its PAYMENT_METHOD_ID key column.
            db.execSQL("CREATE TABLE \"PAYMENT_METHODS\" (" +
                    "\"PAYMENT_METHOD_ID\" TEXT PRIMARY KEY NOT NULL ," +
                    "\"PAYMENT_METHOD_NAME\" TEXT," +
                    "\"SOURCE_NAME\" TEXT," +
                    "\"AGREEMENT_URL\" TEXT," +
                    "\"CATEGORY\" INTEGER" +
                    ");");
            db.execSQL("CREATE INDEX IDX_PAYMENT_METHOD_ID ON PAYMENT_METHODS (\"PAYMENT_METHOD_ID\");");
        }
    }

    private void upgradeToVersion4(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 4) {
            // Recreate PAYMENT_OPTIONS with the DELETABLE column, copying over the existing rows
            db.execSQL("ALTER TABLE PAYMENT_OPTIONS RENAME TO PAYMENT_OPTIONS_ORIGINAL");
            // The new layout has DELETABLE where the old table had DELITABLE. The other columns
            // keep their names, so rows can be copied with an explicit column list.
            db.execSQL("CREATE TABLE \"PAYMENT_OPTIONS\" (" +
                    "\"REFERENCE_ID\" TEXT PRIMARY KEY NOT NULL ," +
                    "\"CREATED_AT\" INTEGER," +
                    "\"SOURCE_NAME\" TEXT," +
                    "\"CAPTION\" TEXT," +
                    "\"EXPIRY_DATE\" INTEGER," +
                    "\"DELETABLE\" INTEGER," +
                    "\"EDITABLE\" INTEGER," +
                    "\"CATEGORY\" INTEGER" +
                    ");");
            // If the old table has no DELITABLE column, SQLite rejects the first INSERT while
            // preparing it and throws SQLiteException before any row is copied, so the fallback
            // never duplicates rows. The fallback is not guarded, so if neither column exists its
            // exception leaves this method.
            try {
                // first try the DELITABLE column added in version 2
                db.execSQL("INSERT INTO PAYMENT_OPTIONS(" +
                        "REFERENCE_ID, CREATED_AT, SOURCE_NAME, CAPTION, EXPIRY_DATE, DELETABLE, EDITABLE, CATEGORY" +
                        ") SELECT " +
                        "REFERENCE_ID, CREATED_AT, SOURCE_NAME, CAPTION, EXPIRY_DATE, DELITABLE, EDITABLE, CATEGORY " +
                        "FROM PAYMENT_OPTIONS_ORIGINAL");

                // fall back to tables that already have a DELETABLE column
            } catch (SQLiteException e) {
                db.execSQL("INSERT INTO PAYMENT_OPTIONS(" +
                        "REFERENCE_ID, CREATED_AT, SOURCE_NAME, CAPTION, EXPIRY_DATE, DELETABLE, EDITABLE, CATEGORY" +
                        ") SELECT " +
                        "REFERENCE_ID, CREATED_AT, SOURCE_NAME, CAPTION, EXPIRY_DATE, DELETABLE, EDITABLE, CATEGORY " +
                        "FROM PAYMENT_OPTIONS_ORIGINAL");
            }
            // Reached only after one of the two copies succeeded.
            db.execSQL("DROP TABLE PAYMENT_OPTIONS_ORIGINAL");

        }
    }

    private void upgradeToVersion5(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 5) {
            // Existing parkings get NULL for DISPLAY_ZONE_ID.
            db.execSQL("ALTER TABLE PARKINGS ADD COLUMN DISPLAY_ZONE_ID TEXT");
        }
    }

    private void upgradeToVersion6(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 6) {
            // Existing vehicles get NULL for INFO.
            db.execSQL("ALTER TABLE VEHICLES ADD COLUMN INFO TEXT");
        }
    }

    private void upgradeToVersion7(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 7) {
            // Gives databases older than version 7 the CHARGINGS table, which starts empty.
            db.execSQL("CREATE TABLE \"CHARGINGS\" (" +
                    "\"CHARGE_ID\" TEXT PRIMARY KEY NOT NULL ," +
                    "\"STATUS\" TEXT," +
                    "\"CONNECTOR_ID\" TEXT," +
                    "\"REG_NO\" TEXT," +
                    "\"START_TIME\" INTEGER," +
                    "\"CHARGING_DURATION\" INTEGER," +
                    "\"FEE_CENTS\" INTEGER" +
                    ");");
        }
    }

    private void upgradeToVersion8(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 8) {
            // Uses the same columns, in the same order, as DBServiceMessageDao.createTable, so the
            // DAO's positional reads and binds work whichever path created the table.
            db.execSQL("CREATE TABLE \"SERVICE_MESSAGES\" (" +
                    "\"MESSAGE_ID\" TEXT PRIMARY KEY NOT NULL ," +
                    "\"MESSAGE_TITLE\" TEXT," +
                    "\"MESSAGE_DESCRIPTION\" TEXT," +
                    "\"MESSAGE_CREATED_AT\" INTEGER," +
                    "\"MESSAGE_IS_PINNED\" INTEGER," +
                    "\"SERVICE_MESSAGE_TYPE\" TEXT," +
                    "\"MESSAGE_CATEGORY\" TEXT," +
                    "\"MESSAGE_UPDATED_AT\" INTEGER," +
                    "\"MESSAGE_ACTION_URL\" TEXT," +
                    "\"MESSAGE_ACTION_TEXT\" TEXT" +
                    ");");
        }
    }
    private void upgradeToVersion9(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 9) {
            // None of these steps creates REG_INPUT_FIELD_DEF, so this step expects that table to
            // exist already; existing rows get NULL in the new column.
            db.execSQL("ALTER TABLE REG_INPUT_FIELD_DEF ADD COLUMN INPUT_FIELD_USAGE_CATEGORY INTEGER");
        }
    }
}
