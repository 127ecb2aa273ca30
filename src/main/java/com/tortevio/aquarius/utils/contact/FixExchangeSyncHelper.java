/*
 * Finds raw contacts whose postal address rows have neither a type nor a label. For those in the
 * account type written into one query, it sets the address type to TYPE_OTHER. startFixContactTask
 * runs the work on an AsyncTask thread, and fixExchangeContacts logs and swallows any Throwable.
 * The core collects the IDs with untyped addresses, collects the IDs in that account type,
 * intersects the two sets, then updates each remaining ID and logs sizes and timings.
 */
package com.tortevio.aquarius.utils.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.tortevio.aquarius.utils.log.LogBase;

import java.util.HashSet;
import java.util.Set;

/**
 * Helper for fixing exchange contacts where KIND field is not stored for addresses.
 * If the KIND filed is missing, only a single address can be added via settings.
 * This helper will automatically fix any contacts that have this integrity issue.
 */
public class FixExchangeSyncHelper {

    /**
     * Used by both the select and the update, so only rows still lacking both TYPE and LABEL are
     * found and changed. A row with a label but no type is left alone.
     */
    private static final String WHERE_MISSING_DATA_TYPE = ContactsContract.CommonDataKinds.StructuredPostal.TYPE + " IS NULL "
                                                            + "AND " + ContactsContract.CommonDataKinds.StructuredPostal.LABEL + " IS NULL";
    /**
     * One-column projection that readFirstColumnAsContactId reads as column 0.
     */
    private static final String[] RAW_CONTACT_ID_ONLY = {ContactsContract.Data.RAW_CONTACT_ID};

    /**
     * Helper that starts a task to asynchronously fix exchange contacts.
     * @param context
     */
    public static void startFixContactTask(final Context context, final LogBase log) {
        // The caller returns at once; nothing is reported back apart from log output.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void[] params) {
                FixExchangeSyncHelper.fixExchangeContacts(context, log);
                return null;
            }
        }.execute();
    }

    /**
     * Looks for any contacts that have missing KIND fields for addresses. If any is found, check whether they are exchange contacts.
     * If they are exchange contacts, set the KIND to other.
     * @param context
     * @param log
     */
    public static void fixExchangeContacts(Context context, LogBase log) {
        // Catching Throwable keeps a failed query, parse or update from escaping; the error goes
        // only to the log.
        try {
            tryFixExchangeContacts(context, log);
        } catch (Throwable e) {
            log.e("Could not fix exchange contacts", e);
        }
    }

    private static void tryFixExchangeContacts(Context context, LogBase log) {
        long startA = System.currentTimeMillis();
        Set<Long> missingTypes = queryContactsWithInvalidPostalType(context);
        long endA = System.currentTimeMillis();
        log.v("fix a: " + (endA - startA));
        if(!missingTypes.isEmpty()) {
            Set<Long> exchangeContacts = queryContactsInExchangeAccount(context);
            long endB = System.currentTimeMillis();
            // Example: untyped-address IDs {3, 7, 9} and account IDs {7, 9, 12} give {7, 9}, so
            // only those raw contacts are updated.
            Set<Long> contactsToFix = intersect(missingTypes, exchangeContacts);
            long endC = System.currentTimeMillis();
            int contactsUpdated = updatePostalType(context, contactsToFix);
            long endD = System.currentTimeMillis();
            log.v("fix: missing type: " + missingTypes.size() + ":" + missingTypes.toString());
            log.v("fix: exchange contacts: " + exchangeContacts.size() + ": " + exchangeContacts.toString());
            log.v("fix: to fix: " + contactsToFix.size() + ": " + contactsToFix.toString());
            log.v("fix: updated: " + contactsUpdated);
            log.v("fix b: " + (endB - endA));
            log.v("fix c: " + (endC - endB));
            log.v("fix d: " + (endD - endC));
            log.v("fix all: " + (endD - startA));
        } else {
            log.v("fix nothing to fix");
        }
    }

    private static int updatePostalType(Context context, Set<Long> contactIds) {
        int numberOfUpdates = 0;
        ContentValues values = new ContentValues();
        // One values object is reused for every update, since each row gets the same type.
        values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, Integer.valueOf(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER));
        for(Long rawContactId:contactIds) {
            // The selection repeats the MIME type and missing-type checks, so only this raw
            // contact's untyped postal rows change.
            int updated = context.getContentResolver().update(
                    ContactsContract.Data.CONTENT_URI,
                    values,
                    ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=? AND " + WHERE_MISSING_DATA_TYPE,
                    new String[] { rawContactId.toString(), ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE });
            // Counts raw contacts touched, not rows: a contact with two untyped addresses adds
            // one.
            if(updated > 0) {
                numberOfUpdates++;
            }
        }
        return numberOfUpdates;
    }

    private static Set<Long> queryContactsWithInvalidPostalType(Context context) {
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                RAW_CONTACT_ID_ONLY,
                ContactsContract.Data.MIMETYPE + "=? AND " + WHERE_MISSING_DATA_TYPE,
                new String[] { ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE },
                null);
        return readIdsAndCloseCursor(cursor);
    }


    private static Set<Long> queryContactsInExchangeAccount(Context context) {
        // Queries the Data table, so a raw contact appears once per data row; the Set collapses
        // the repeats.
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                RAW_CONTACT_ID_ONLY,
                ContactsContract.RawContacts.ACCOUNT_TYPE + "='" + "com.android.exchange" + "'",
                null,
                null);
        return readIdsAndCloseCursor(cursor);
    }

    private static Set<Long> readIdsAndCloseCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            return readFirstColumnAsContactId(cursor);
        } finally {
            cursor.close();
        }
    }

    private static Set<Long> readFirstColumnAsContactId(Cursor cursor) {
        Set<Long> values = new HashSet<Long>();
        while(cursor.moveToNext()) {
            String value = cursor.getString(0);
            // The ID is read as text and parsed. A non-numeric value throws NumberFormatException,
            // which fixExchangeContacts catches.
            long id = Long.parseLong(value);
            values.add(id);
        }
        return values;
    }

    /**
     * Keeps members of the first set that are also in the second, returning a new set without
     * changing either input.
     */
    private static Set<Long> intersect(Set<Long> contactsWithEmptyPostal, Set<Long> contactsInExchange) {
        Set<Long> intersected = new HashSet<Long>();
        for(Long idWithEmtpyPostal:contactsWithEmptyPostal) {
            if(contactsInExchange.contains(idWithEmtpyPostal)) {
                intersected.add(idWithEmtpyPostal);
            }
        }
        return intersected;
    }
}
