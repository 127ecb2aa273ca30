/*
 * Serves ContactsContract URIs from SQL views over two tables. query picks a view from the first
 * path segment and turns a second segment into an extra filter. insert and update write straight
 * to the table named by the first segment. delete always returns 0 and getType returns null.
 */
package com.tortevio.aquarius.utils.contact;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.List;

/**
 * The host's contacts provider, which Robolectric lacks: raw contacts and data rows in an in-memory
 * SQLite database with ContactsContract's column names (data1 number/email/name, data2 type, data3
 * label, data4 street, data7 city, data9 postcode). Each raw contact is its own contact, lookup
 * key "L" + id. Register: Robolectric.setupContentProvider(this class, ContactsContract.AUTHORITY).
 */
public class InMemoryContactsProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path creates a database in memory; its contents are lost when shutdown closes it.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_type, account_name)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype,"
                + " data1, data2, data3, data4, data7, data9)");
        // display_name is taken from the lowest-id StructuredName row and is null when there is
        // none. contact_id equals the raw id.
        db.execSQL("CREATE VIEW v_raw AS SELECT r._id, r._id AS contact_id, r.account_type, r.account_name,"
                + " (SELECT n.data1 FROM data n WHERE n.raw_contact_id = r._id AND n.mimetype = '"
                + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "' ORDER BY n._id LIMIT 1)"
                + " AS display_name, 'L' || r._id AS lookup FROM raw_contacts r");
        // Every data row is joined with its raw contact's columns, so data queries can select or
        // filter on the account or display name.
        db.execSQL("CREATE VIEW v_data AS SELECT d.*, v.contact_id, v.account_type, v.account_name,"
                + " v.display_name, v.lookup FROM data d JOIN v_raw v ON v._id = d.raw_contact_id");
        db.execSQL("CREATE VIEW v_contacts AS SELECT _id, display_name, lookup FROM v_raw");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> path = uri.getPathSegments();
        // "data" maps to v_data and "contacts" to v_contacts; any other first segment, such as
        // raw_contacts, maps to v_raw.
        String view = path.get(0).equals("data") ? "v_data" : path.get(0).equals("contacts") ? "v_contacts" : "v_raw";
        if (path.size() > 1) {
            // data/phones, or contacts/<id>
            String extra = view.equals("v_data")
                    ? "mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'"
                    : "_id = " + Long.parseLong(path.get(1));
            // Wrapping the caller's selection in parentheses keeps an OR inside it from binding
            // with the added AND.
            selection = selection == null ? extra : "(" + selection + ") AND " + extra;
        }
        return db.query(view, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The first segment names the table, so "raw_contacts" and "data" URIs insert into those
        // tables. The returned URI carries the new row id, which is -1 if the insert failed.
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), "_id", values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(uri.getPathSegments().get(0), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public void shutdown() {
        db.close();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
