/*
 * Reads and writes Android contacts provider data for phone-number lookup, name search, detail
 * loading and contact creation or update. Number lookups compare only the last eight characters of
 * a number, using SQL LIKE with a leading wildcard, and map the matched rows back to the caller's
 * original strings. Detail readers turn data rows into ContactDetails: first per raw contact, then
 * merged per lookup key by keeping the first raw id, the longest name and every number, email and
 * address. Writers queue one insert per data value that the raw contact does not already hold,
 * then apply them together as one provider batch. Column names that vary by platform come from one
 * strategy object that every method shares.
 */
package com.tortevio.aquarius.utils.contact;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.tortevio.aquarius.utils.PhoneNumber;
import com.tortevio.aquarius.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages finding, creating and updating contacts.
 */
public class ContactUtils {

    /**
     * Sort clause used only by createSearchCursor, so search results come back grouped by display
     * name.
     */
    private static final String ORDER_BY_DISPLAY_NAME_ASC = ContactsContract.Contacts.DISPLAY_NAME + " ASC";
    /**
     * Count of trailing characters compared when matching numbers. For example, "+4912345678901"
     * (14 characters) is compared as "45678901", so a stored number that carries a different
     * prefix before those eight digits still matches.
     */
    private static final int PHONE_NUMBER_NO_PREFIX_LENGTH = 8;
    /**
     * Fetched once when the class loads and shared by every method. It supplies the raw phone
     * number, primary display name and email address column names, so the queries, projections and
     * ContentValues here all use the same names.
     */
    private static final ContactUtilsConstantsStrategy.Constants strategy = ContactUtilsConstantsStrategy.getInstance();

    /**
     * Returns a map keyed by the caller's original strings; numbers that match no phone row are
     * absent from it. Each call makes exactly one provider query, whatever the size of the set.
     */
    public static Map<String, Contact> getContacts(Context context, Set<String> originalNumbers) {
        Map<String, Contact> map;
        // An empty set skips the query and returns an immutable empty map, because
        // createContactSelector would otherwise build an empty selection string.
        if (originalNumbers.isEmpty()) {
            map = Collections.emptyMap();
        } else {
            Map<String, String> limitedToOriginalNumbers = mapLimitedLengthNumberToOriginalNumber(originalNumbers);
            String[] projection = createContactProjection();
            String selector = createContactSelector(limitedToOriginalNumbers.keySet());
            map = queryContacts(context, limitedToOriginalNumbers, projection, selector);
        }

        return map;
    }

    /**
     * Returns the ids of contacts with a phone row whose display name contains fullName or whose
     * number ends with the last eight characters of number. The Set merges contacts that match on
     * several rows or through both conditions.
     */
    public static Set<Long> findContacts(Context context, String fullName, String number) {
        String[] projection = new String[]{ContactsContract.PhoneLookup.CONTACT_ID};
        // Only the tail of the number goes into the selection. "+4912345678901" becomes
        // "45678901"; a null number, or one of eight characters or fewer, is passed on unchanged.
        String selection = createFindContactsSelection(fullName, number != null && number.length() > PHONE_NUMBER_NO_PREFIX_LENGTH ? number.substring(number.length() - PHONE_NUMBER_NO_PREFIX_LENGTH, number.length()) : number);
        return readContactIds(context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, null, null), ContactsContract.PhoneLookup.CONTACT_ID);
    }

    /**
     * A null cursor yields an empty set. Otherwise every row is read, and the cursor is closed in
     * finally even if reading a row throws.
     */
    private static Set<Long> readContactIds(Cursor cursor, String column) {
        Set<Long> contactIds = new HashSet<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    contactIds.add(getLongFromColumn(cursor, column));
                }
            } finally {
                cursor.close();
            }
        }
        return contactIds;
    }

    /**
     * Returns null when the query gives no cursor or the contact id has no row.
     */
    public static String getDisplayName(Context context, long contactId) {
        String s = null;
        ContentResolver contentResolver = context.getContentResolver();

        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        String[] projection = {ContactsContract.Contacts.DISPLAY_NAME};

        Cursor cursor = contentResolver.query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    s = getStringFromColumn(cursor, ContactsContract.Contacts.DISPLAY_NAME);
                    // Returning from inside the try still runs the finally block, so the cursor is
                    // closed on this path too.
                    return s;
                }
            } finally {
                cursor.close();
            }
        }

        return s;
    }

    /**
     * The column must be part of the cursor's projection, because getColumnIndex returns -1 for a
     * column it does not find. The same holds for the int and long helpers below.
     */
    private static String getStringFromColumn(Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        return cursor.getString(columnIndex);
    }

    private static int getIntFromColumn(Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        return cursor.getInt(columnIndex);
    }

    private static long getLongFromColumn(Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        return cursor.getLong(columnIndex);
    }


    /**
     * Returns the raw number of every phone row under the lookup key, in cursor order and with
     * duplicates kept. sqlEscapeString wraps the key in single quotes and doubles any quote inside
     * it, so the key forms one SQL literal.
     */
    public static List<String> getPhoneNumbers(Context context, String lookupKey) {

        String[] projection = new String[]{
                strategy.columnRawPhoneNumber()
        };

        String selection = ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY
                + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(lookupKey));

        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection,
                selection,
                null, null);

        return readPhoneNumbers(cursor);
    }

    /**
     * Requires a non-null cursor, since moveToNext is called on it without a check. The cursor is
     * closed in finally once every row has been read.
     */
    private static List<String> readPhoneNumbers(Cursor cursor) {
        List<String> numbers = new ArrayList<String>();

        String rawPhoneNumberColumn = strategy.columnRawPhoneNumber();

        try {
            while (cursor.moveToNext()) {
                numbers.add(getStringFromColumn(cursor, rawPhoneNumberColumn));
            }
        } finally {
            cursor.close();
        }
        return numbers;
    }


    /**
     * Merges all raw contacts under the lookup key that have at least one phone row. The result
     * keeps the first raw id read, every number, email and address in raw-contact order, and the
     * longest display name. For example, raw names "Ann" and "Ann Lee" yield "Ann Lee".
     */
    public static ContactDetails getContactDetails(Context context, String lookupKey) {

        List<String> numbers = new ArrayList<>();
        List<String> emails = new ArrayList<>();
        List<ContactAddress> addresses = new ArrayList<>();
        String displayName = null;
        Long rawContactId = null;

        List<ContactDetails> rawContactDetailsList = getContactDetailsList(context, lookupKey);

        for (ContactDetails contactDetails : rawContactDetailsList) {
            if (rawContactId == null) {
                rawContactId = contactDetails.getRawId();
            }

            // Numbers are turned back into plain strings through getFullNumber, because the
            // builder's numbers setter takes strings.
            List<PhoneNumber> phoneNumbers = contactDetails.getNumbers();
            for (PhoneNumber number : phoneNumbers) {
                numbers.add(number.getFullNumber());
            }

            if (contactDetails.getEmails() != null) {
                emails.addAll(contactDetails.getEmails());
            }

            if (contactDetails.getAddresses() != null) {
                addresses.addAll(contactDetails.getAddresses());
            }

            if (contactDetails.getDisplayName() != null) {
                // The comparison is strictly longer, so of two names of equal length the one read
                // first is kept.
                if (displayName == null || contactDetails.getDisplayName().length() > displayName.length()) {
                    displayName = contactDetails.getDisplayName();
                }
            }

        }

        return ContactDetails.Builder.getBuilder()
                .rawId(rawContactId)
                .displayName(displayName)
                .emails(emails)
                .addresses(addresses)
                .numbers(numbers)
                .build();
    }

    /**
     * Rows come from the phone table, so only raw contacts with at least one number are included,
     * and a raw contact with several numbers is read once, at its first row.
     */
    private static List<ContactDetails> getContactDetailsList(Context context, String lookupKey) {
        // Used without a null check, so the provider must return a cursor.
        Cursor cursor = createRawContactsLookupCursor(context, lookupKey);
        List<ContactDetails> contactDetailsList = new ArrayList<>();
        Set<Long> rawContactIdsRead = new HashSet<>();
        while (cursor.moveToNext()) {
            Long rawContactId = getLongFromColumn(cursor, ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);
            // Set.add returns false for an id already seen, which skips the later phone rows of
            // the same raw contact.
            if (!rawContactIdsRead.add(rawContactId)) {
                continue;
            }
            // Each new raw contact costs one more query, on the data table, to read all of its
            // rows.
            ContactDetails contactDetails = getContactDetailsForRawContact(context, rawContactId);
            contactDetailsList.add(contactDetails);
        }
        cursor.close();

        return contactDetailsList;
    }

    /**
     * Projects only the raw contact id, and the phone table gives one row per stored number, which
     * is why the caller deduplicates.
     */
    private static Cursor createRawContactsLookupCursor(Context context, String lookupKey) {
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID
        };

        String selection = ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY
                + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(lookupKey));

        return context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection,
                selection,
                null, null);
    }

    /**
     * Returns -1 when the cursor is null or the raw contact has no phone row. Because only the
     * phone table is read, a raw contact without a number also gives -1. Only the first matching
     * row is read.
     */
    public static long getContactIdFromRawContact(Context context, long rawId) {
        long contactId = -1;
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID
        };

        String selection = ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID
                + " = '" + rawId + "'";

        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection,
                selection,
                null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            }
            cursor.close();
        }
        return contactId;
    }

    /**
     * Resolves the contact id first, then reads that contact's lookup key. A -1 from the first
     * step is passed into the second query unchanged, and null is returned when that query finds
     * no row.
     */
    public static String getLookupKeyForRawContact(Context context, long rawId) {
        long contactId = getContactIdFromRawContact(context, rawId);

        String[] projection = new String[]{
                ContactsContract.Contacts.LOOKUP_KEY
        };

        String selection = ContactsContract.Contacts._ID + " = '" + contactId + "'";

        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                projection,
                selection,
                null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return getStringFromColumn(cursor, ContactsContract.Contacts.LOOKUP_KEY);
                }
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * A null account leaves ACCOUNT_TYPE and ACCOUNT_NAME unset on the new raw contact.
     */
    public static void createLocalContact(Context context, ContactDetails contactDetails, ContactUtilsCallback listener) {
        createContact(context, contactDetails, null, listener);
    }

    /**
     * The empty raw contact is inserted on its own, before the data batch, and its id is parsed
     * from the returned URI. Passing null as the current details makes updateRawContact insert
     * every non-empty value. Because batch errors are only printed, a failing batch leaves the raw
     * contact without its data, and the listener is still called.
     */
    public static void createContact(Context context, ContactDetails contactDetails, Account targetAccount, ContactUtilsCallback listener) {

        ContentValues contentValues = new ContentValues();
        if (targetAccount != null) {
            contentValues.put(ContactsContract.RawContacts.ACCOUNT_TYPE, targetAccount.type);
            contentValues.put(ContactsContract.RawContacts.ACCOUNT_NAME, targetAccount.name);
        }

        Uri dataUrl = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, contentValues);
        long rawId = ContentUris.parseId(dataUrl);
        updateRawContact(context, rawId, contactDetails, null, listener);
    }

    /**
     * Chooses the raw contact with the longest primary display name, loads its current data, and
     * inserts only the values it lacks. Raw contacts with a null or empty name are never chosen,
     * because the running best starts as the empty string. If none qualify, the method throws
     * IllegalArgumentException.
     */
    public static void updateContact(Context context, long contactId, ContactDetails updatedDetails, ContactUtilsCallback listener) {
        Integer rawContactId = null;
        String contactDisplayNamePrimary = strategy.columnDisplayNamePrimary();
        String[] projection = {ContactsContract.RawContacts._ID, contactDisplayNamePrimary};
        String currentDisplayName = "";

        // The contact id is bound as a selection argument rather than joined into the SQL text.
        Cursor cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, projection, ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[]{String.valueOf(contactId)}, null);

        if (cursor != null) {
            try {
                // pick the raw contact with the longest display name
                while (cursor.moveToNext()) {
                    String displayNamePrimary = getStringFromColumn(cursor, contactDisplayNamePrimary);
                    // The comparison is strictly longer, so on a tie the raw contact read first
                    // keeps the choice.
                    if (displayNamePrimary != null && displayNamePrimary.length() > currentDisplayName.length()) {
                        rawContactId = getIntFromColumn(cursor, ContactsContract.RawContacts._ID);
                        currentDisplayName = displayNamePrimary;
                    }
                }
            } finally {
                cursor.close();
            }
        }

        if (rawContactId != null) {
            ContactDetails currentDetails = ContactUtils.getContactDetailsForRawContact(context, rawContactId);
            updateRawContact(context, rawContactId, updatedDetails, currentDetails, listener);
        } else {
            throw new IllegalArgumentException("No raw contact found for contact id: " + contactId);
        }
    }

    /**
     * Queues only inserts; existing rows are never updated or deleted. A new name is queued only
     * when there are no current details or it is longer than the current name, which adds a
     * further StructuredName row. Numbers and addresses are compared with contains, so equality
     * rules from PhoneNumber and ContactAddress decide what counts as new. For example, current
     * numbers [A] and updated numbers [A, B] queue only B.
     */
    private static void updateRawContact(Context context, long rawContactId, ContactDetails updatedDetails, ContactDetails currentDetails, ContactUtilsCallback listener) {
        ArrayList<ContentProviderOperation> operationBatch = new ArrayList<>();

        if (!TextUtils.isEmpty(updatedDetails.getDisplayName())) {
            if (currentDetails == null || updatedDetails.getDisplayName().length() > currentDetails.getDisplayName().length()) {
                ContentProviderOperation insertNameOperation = getInsertNameOperation(rawContactId, updatedDetails.getDisplayName());
                operationBatch.add(insertNameOperation);
            }
        }

        // The updated numbers and addresses lists must be non-null, since they are iterated
        // without a check; only emails are guarded.
        for (PhoneNumber phoneNumber : updatedDetails.getNumbers()) {
            if (!TextUtils.isEmpty(phoneNumber.getFullNumber()) && (currentDetails == null || !currentDetails.getNumbers().contains(phoneNumber))) {
                ContentProviderOperation operation = getInsertPhoneNumberOperation(rawContactId, phoneNumber);
                operationBatch.add(operation);
            }
        }

        if (updatedDetails.getEmails() != null) {
            for (String contactEmail : updatedDetails.getEmails()) {
                // Emails are compared as exact strings, so an address that differs only in letter
                // case is inserted as new.
                if (!TextUtils.isEmpty(contactEmail) && (currentDetails == null || !currentDetails.getEmails().contains(contactEmail))) {
                    ContentProviderOperation operation = getInsertEmailOperation(rawContactId, contactEmail);
                    operationBatch.add(operation);
                }
            }
        }

        for (ContactAddress contactAddress : updatedDetails.getAddresses()) {
            if (!TextUtils.isEmpty(contactAddress.getFullAddress()) && (currentDetails == null || !currentDetails.getAddresses().contains(contactAddress))) {
                ContentProviderOperation operation = getInsertAddressOperation(rawContactId, contactAddress);
                operationBatch.add(operation);
            }
        }

        // The batch is applied even when it is empty, and the listener is called after it whether
        // or not applying succeeded.
        applyContactContentBatch(context, operationBatch);
        if (listener != null) {
            listener.onLocalContactUpdated(rawContactId);
        }
    }

    /**
     * Reads every column of every data row of the raw contact and sends each row through
     * extractContactDetails according to its mime type. The display name ends as the longest
     * StructuredName value, or "" if there is none. The cursor is assumed non-null.
     */
    public static ContactDetails getContactDetailsForRawContact(Context context, long rawContactId) {
        ContentResolver resolver = context.getContentResolver();

        String whereClause = ContactsContract.Data.RAW_CONTACT_ID + " = ?";

        Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null, whereClause, new String[]{String.valueOf(rawContactId)}, null);

        String displayName = "";
        List<String> numbers = new ArrayList<>();
        List<ContactAddress> addresses = new ArrayList<>();
        List<String> emails = new ArrayList<>();

        try {
            while (cursor.moveToNext()) {
                displayName = extractContactDetails(cursor, displayName, numbers, addresses, emails);
            }
        } finally {
            cursor.close();
        }

        return ContactDetails.Builder.getBuilder()
                .rawId(rawContactId)
                .displayName(displayName)
                .emails(emails)
                .numbers(numbers)
                .addresses(addresses)
                .build();

    }

    /**
     * Both provider exceptions are caught and their stack traces printed, so callers get no sign
     * that the batch failed.
     */
    private static void applyContactContentBatch(Context context, ArrayList<ContentProviderOperation> operations) {
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (OperationApplicationException oae) {
            oae.printStackTrace();
        } catch (RemoteException re) {
            re.printStackTrace();
        }
    }

    /**
     * The insert targets the generic data table; the mime type set in the ContentValues marks the
     * row as a postal address.
     */
    private static ContentProviderOperation getInsertAddressOperation(Long rawContactId, ContactAddress address) {

        ContentValues contentValues = createContentValuesForAddress(address);
        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);

        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValues(contentValues)
                .build();

    }

    /**
     * The formatted address and type are always set, while street, zip and city are added only
     * when non-empty. The same values feed the insert intent in addContactAddressAdvanced, which
     * adds no raw contact id.
     */
    private static ContentValues createContentValuesForAddress(ContactAddress address) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);

        contentValues.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, address.getFullAddress());
        contentValues.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER);

        if (!TextUtils.isEmpty(address.getStreet())) {
            contentValues.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, address.getStreet());
        }
        if (!TextUtils.isEmpty(address.getZip())) {
            contentValues.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, address.getZip());
        }
        if (!TextUtils.isEmpty(address.getCity())) {
            contentValues.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, address.getCity());
        }
        return contentValues;
    }

    /**
     * Builds one data-table insert of an email row tied to the given raw contact.
     */
    private static ContentProviderOperation getInsertEmailOperation(Long rawContactId, String email) {
        ContentValues contentValues = createContentValuesForEmail(email);
        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);

        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValues(contentValues)
                .build();
    }

    private static ContentValues createContentValuesForEmail(String email) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        // The email column name comes from the strategy, the same column that
        // extractContactDetails reads back.
        contentValues.put(strategy.columnEmailAddress(), email);

        return contentValues;
    }

    /**
     * Builds one data-table insert of a StructuredName row holding only the display name.
     */
    private static ContentProviderOperation getInsertNameOperation(Long rawContactId, String displayName) {

        ContentValues contentValues = createContentValuesForName(displayName);
        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);

        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValues(contentValues)
                .build();

    }

    private static ContentValues createContentValuesForName(String displayName) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        contentValues.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, displayName);
        return contentValues;
    }

    /**
     * Builds one data-table insert of a phone row tied to the given raw contact.
     */
    private static ContentProviderOperation getInsertPhoneNumberOperation(Long rawContactId, PhoneNumber phoneNumber) {
        ContentValues contentValues = createContentValuesForPhoneNumber(phoneNumber);
        contentValues.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);

        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValues(contentValues)
                .build();
    }

    private static ContentValues createContentValuesForPhoneNumber(PhoneNumber phoneNumber) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        contentValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber.getFullNumber());
        // A PhoneNumber type of MOBILE is stored as mobile; every other value is stored as other.
        contentValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, phoneNumber.getType() == PhoneNumber.MOBILE ? ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE : ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);

        return contentValues;
    }


    /**
     * Joins a name clause and a number clause with OR, and returns "" when both inputs are empty.
     * For example, "Ann" and "45678901" give DISPLAY_NAME LIKE '%Ann%' OR NUMBER LIKE '%45678901',
     * plus a raw-column clause when that column differs. sqlEscapeString handles only quotes, so %
     * or _ inside the inputs still act as LIKE wildcards.
     */
    private static String createFindContactsSelection(String fullName, String number) {
        String s = "";
        if (!TextUtils.isEmpty(fullName)) {
            s += ContactsContract.PhoneLookup.DISPLAY_NAME + " LIKE " + DatabaseUtils.sqlEscapeString("%" + fullName + "%");
        }

        if (!TextUtils.isEmpty(number)) {

            if (s.length() > 0) {
                s += " OR ";
            }

            String keyPhoneNumber = ContactsContract.CommonDataKinds.Phone.NUMBER;
            String rawPhoneNumber = strategy.columnRawPhoneNumber();

            // Only a leading wildcard is added, so the number must match the end of the stored
            // value.
            String sqlValue = DatabaseUtils.sqlEscapeString("%" + number);

            s += keyPhoneNumber + " LIKE " + sqlValue;

            // Adds the raw-number clause only when the strategy names a column other than
            // Phone.NUMBER, which avoids repeating the same condition.
            if (!keyPhoneNumber.equals(rawPhoneNumber)) {
                s += " OR " + rawPhoneNumber + " LIKE " + sqlValue;
            }
        }
        return s;
    }

    /**
     * Each number maps to itself, and numbers longer than eight characters also map from their
     * last eight characters. For example, "+4912345678901" gives the keys "45678901" and
     * "+4912345678901". When two numbers share a suffix, the one the set yields later overwrites
     * that key.
     */
    private static Map<String, String> mapLimitedLengthNumberToOriginalNumber(Set<String> originalNumbers) {
        Map<String, String> map = new HashMap<>();

        for (String number : originalNumbers) {
            if (number.length() > PHONE_NUMBER_NO_PREFIX_LENGTH) {
                map.put(number.substring(number.length() - PHONE_NUMBER_NO_PREFIX_LENGTH, number.length()), number);
            }
            map.put(number, number);
        }
        return map;
    }

    /**
     * Projection for getContacts; it must hold every column that createContactInfo reads.
     */
    private static String[] createContactProjection() {
        return new String[]{
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.Data.LOOKUP_KEY,
                strategy.columnRawPhoneNumber()
        };
    }

    /**
     * A null cursor gives an immutable empty map. Otherwise the cursor is closed in finally after
     * every row has been turned into a Contact.
     */
    private static Map<String, Contact> queryContacts(Context context, Map<String, String> limitedToOriginalNumbers, String[] projection, String selector) {
        Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selector, null, null);
        Map<String, Contact> map;

        if (phoneCursor != null) {

            try {
                map = createContacts(limitedToOriginalNumbers, phoneCursor);
            } finally {
                phoneCursor.close();
            }
        } else {
            map = Collections.emptyMap();
        }
        return map;
    }

    /**
     * The result is keyed by the caller's original number, found by looking up the stored number's
     * last 8 characters (or the whole of a shorter one), as the selector matched them, among the
     * keys. When several rows resolve to the same key, the last row read wins.
     */
    private static Map<String, Contact> createContacts(Map<String, String> limitedToOriginalNumbers, Cursor phoneCursor) {

        Map<String, Contact> result = new HashMap<>();


        while (phoneCursor.moveToNext()) {
            Contact info = createContactInfo(phoneCursor);

            String number = info.getNumber();
            // First tries a direct lookup of the stored number's tail. For example, stored
            // "0045678901" becomes "45678901", which finds "+4912345678901".
            String originalNumber = limitedToOriginalNumbers.get(number.length() > PHONE_NUMBER_NO_PREFIX_LENGTH ? number.substring(number.length() - PHONE_NUMBER_NO_PREFIX_LENGTH) : number);
            // Fallback for keys shorter than eight characters. For example, original "1234" gives
            // the key "1234"; stored "0041234" has seven characters, misses the direct lookup, and
            // is then found because it ends with "1234".
            if (originalNumber == null) {
                for (Map.Entry<String, String> entry : limitedToOriginalNumbers.entrySet()) {
                    if (number.endsWith(entry.getKey())) {
                        originalNumber = entry.getValue();
                        break;
                    }
                }
            }
            // If neither step matches, the row is stored under a null key, which HashMap accepts.
            result.put(originalNumber, info);

        }
        return result;

    }

    /**
     * Builds one LIKE clause on the raw-number column for each key, joined with OR. For example,
     * {"45678901", "1234"} gives col LIKE '%45678901' OR col LIKE '%1234'. An empty set gives "".
     */
    private static String createContactSelector(Set<String> numbers) {
        Iterator<String> selectorIterator = numbers.iterator();

        StringBuilder selector = new StringBuilder();

        while (selectorIterator.hasNext()) {
            String phoneNumber = selectorIterator.next();
            selector.append(strategy.columnRawPhoneNumber()).append(" LIKE ").append(DatabaseUtils.sqlEscapeString("%" + phoneNumber));

            if (selectorIterator.hasNext()) {
                selector.append(" OR ");
            }
        }

        return selector.toString();
    }

    /**
     * Reads one phone row into a Contact. When the raw-number column is empty, the number is taken
     * from Phone.NUMBER instead, so that column has to be in the projection for the fallback to
     * work.
     */
    private static Contact createContactInfo(Cursor cursor) {

        Contact.Builder builder = Contact.Builder.getBuilder();

        long rawContactId = getLongFromColumn(cursor, ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);
        String displayName = getStringFromColumn(cursor, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        String lookupKey = getStringFromColumn(cursor, ContactsContract.Data.LOOKUP_KEY);

        String number = getStringFromColumn(cursor, strategy.columnRawPhoneNumber());
        if (StringUtils.isEmpty(number)) {
            number = getStringFromColumn(cursor, ContactsContract.CommonDataKinds.Phone.NUMBER);
        }

        return builder
                .rawId(rawContactId)
                .displayName(displayName)
                .lookupKey(lookupKey)
                .number(number)
                .build();
    }

    /**
     * Returns phone rows whose display name contains the query, or all rows when the query is
     * empty, ordered by display name and reduced to one Contact per lookup key. The cursor is
     * assumed non-null and is closed in finally.
     */
    public static List<Contact> searchContacts(String query, Context context) {

        Cursor cursor = createSearchCursor(query, context);
        ArrayList<Contact> contacts = new ArrayList<>();

        try {
            while (cursor.moveToNext()) {
                Contact info = createContactInfo(cursor);
                contacts.add(info);
            }
        } finally {
            cursor.close();
        }

        return groupContactsByKey(contacts);
    }

    /**
     * LinkedHashMap keeps the order in which keys are first seen, which here is display-name
     * order. The first contact for a key stays unless its number is empty. For example, rows for
     * key K with numbers "", "123" and "456" keep "123".
     */
    private static List<Contact> groupContactsByKey(ArrayList<Contact> contacts) {
        LinkedHashMap<String, Contact> contactHashMap = new LinkedHashMap<>();

        for (Contact c : contacts) {
            if (contactHashMap.containsKey(c.getLookupKey())) {
                Contact currentContact = contactHashMap.get(c.getLookupKey());
                if (TextUtils.isEmpty(currentContact.getNumber())) {
                    contactHashMap.put(c.getLookupKey(), c);
                }
            } else {
                contactHashMap.put(c.getLookupKey(), c);
            }
        }

        return new ArrayList<>(contactHashMap.values());
    }

    private static Cursor createSearchCursor(String query, Context context) {
        // Both the raw-number column and Phone.NUMBER are projected, so createContactInfo can fall
        // back from one to the other.
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                strategy.columnRawPhoneNumber(),
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.Data.LOOKUP_KEY
        };

        Cursor cursor;


        StringBuilder selection = new StringBuilder();

        if (!TextUtils.isEmpty(query)) {
            String escapedQuery = DatabaseUtils.sqlEscapeString("%" + query + "%");
            selection.append(ContactsContract.Contacts.DISPLAY_NAME);
            selection.append(" LIKE ");
            selection.append(escapedQuery);

            // The query is wrapped as %query% and escaped, so it matches anywhere in the display
            // name.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection.toString(), null, ORDER_BY_DISPLAY_NAME_ASC);
        } else {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, ORDER_BY_DISPLAY_NAME_ASC);
        }

        return cursor;
    }


    /**
     * Maps each lookup key to the full details of its raw contacts, with one data-table query for
     * every phone row. A raw contact with several numbers is added once per number, because this
     * loop, unlike getContactDetailsList, does not deduplicate. The cursor is assumed non-null.
     */
    public static Map<String, List<ContactDetails>> mapAllContactDetails(Context context) {
        Map<String, List<ContactDetails>> contactIdMap = new HashMap<>();


        Cursor cursor = createContactMappingCursor(context);

        while (cursor.moveToNext()) {

            String lookupKey = getStringFromColumn(cursor, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY);
            if (!contactIdMap.containsKey(lookupKey)) {
                contactIdMap.put(lookupKey, new ArrayList<ContactDetails>());
            }

            Long rawId = getLongFromColumn(cursor, ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);
            ContactDetails contactDetails = getContactDetailsForRawContact(context, rawId);

            contactIdMap.get(lookupKey).add(contactDetails);
        }

        cursor.close();


        return contactIdMap;
    }

    /**
     * Covers every phone row on the device, projecting only the raw contact id and the lookup key.
     */
    private static Cursor createContactMappingCursor(Context context) {
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY
        };

        return context.getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
    }


    /**
     * Maps lookup keys to merged contact details, reading every data row at once.
     */
    public static Map<String, ContactDetails> getContactDetailsForAllLookupKeys(Context context) {
        // Each data row becomes its own ContactDetails holding at most one value, and these are
        // merged per lookup key at the end.
        Map<String, List<ContactDetails>> contactDetailsMap = new HashMap<>();
        String emailAddressColumn = strategy.columnEmailAddress();
        // The projection covers columns of several data kinds; the row's mime type decides which
        // of them extractContactDetails reads.
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
                ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                emailAddressColumn
        };

        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, null, null, null);

        if (cursor != null) {
            // Loops by count but moves with moveToNext. Because the move happens before the reads
            // that can throw, a row that raises IllegalStateException is logged and skipped, and
            // the next iteration reads the following row.
            for (int position = 0; position < cursor.getCount(); position++) {
                try {
                    if (cursor.moveToNext()) {

                        Long rawContactId = getLongFromColumn(cursor, ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);

                        String lookupKey = getStringFromColumn(cursor, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY);
                        if (!contactDetailsMap.containsKey(lookupKey)) {
                            contactDetailsMap.put(lookupKey, new ArrayList<ContactDetails>());
                        }

                        String displayName = "";
                        List<String> numbers = new ArrayList<>();
                        List<ContactAddress> addresses = new ArrayList<>();
                        List<String> emails = new ArrayList<>();

                        // Rows of other mime types still add a ContactDetails with empty lists and
                        // an empty name, which leaves the merged result unchanged.
                        displayName = extractContactDetails(cursor, displayName, numbers, addresses, emails);

                            ContactDetails contactDetails = ContactDetails.Builder.getBuilder()
                                    .rawId(rawContactId)
                                    .displayName(displayName)
                                    .emails(emails)
                                    .numbers(numbers)
                                    .addresses(addresses)
                                    .build();

                            contactDetailsMap.get(lookupKey).add(contactDetails);
                        }
                } catch (IllegalStateException ex) {
                    Log.w("ContactUtils", "Skipped cursor position " + position + " (IllegalStateException: " + ex.getMessage() + ")");
                }
            }
            cursor.close();
        }

        return mergeContactDetails(contactDetailsMap);
    }

    /**
     * Appends the row's single value to the matching list and returns the display name, replaced
     * only by a non-empty, strictly longer name. For example, "Ann" stays until a row with "Ann
     * Lee" arrives. Mime types other than these four are ignored. Addresses are built from street,
     * zip and city only.
     */
    private static String extractContactDetails(Cursor cursor, String displayName, List<String> numbers, List<ContactAddress> addresses, List<String> emails) {
        String mimeType = getStringFromColumn(cursor, ContactsContract.Data.MIMETYPE);

        if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)){
            numbers.add(getStringFromColumn(cursor, ContactsContract.CommonDataKinds.Phone.NUMBER));
        } else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)){
            emails.add(getStringFromColumn(cursor, strategy.columnEmailAddress()));
        } else if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)){
            String name = getStringFromColumn(cursor, ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);
            if (!TextUtils.isEmpty(name) && name.length() > displayName.length()) {
                displayName = name;
            }
        } else if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)){
            String street = getStringFromColumn(cursor, ContactsContract.CommonDataKinds.StructuredPostal.STREET);
            String zip = getStringFromColumn(cursor, ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE);
            String city = getStringFromColumn(cursor, ContactsContract.CommonDataKinds.StructuredPostal.CITY);

            ContactAddress contactAddress = ContactAddress.Builder.getBuilder()
                    .street(street)
                    .zip(zip)
                    .city(city)
                    .build();

            addresses.add(contactAddress);
        }
        return displayName;
    }


    /**
     * Merges each key's list. The iterator removes every entry as it goes, so the input map ends
     * up empty.
     */
    private static Map<String, ContactDetails> mergeContactDetails(Map<String, List<ContactDetails>> detailsMap) {
        Map<String, ContactDetails> mergedDetailsMap = new HashMap<>();
        Iterator<Map.Entry<String, List<ContactDetails>>> lookupIterator = detailsMap.entrySet().iterator();

        while (lookupIterator.hasNext()) {
            Map.Entry<String, List<ContactDetails>> pairs = lookupIterator.next();
            ContactDetails merged = mergeContactDetails(pairs.getValue());
            mergedDetailsMap.put(pairs.getKey(), merged);
            lookupIterator.remove();
        }

        return mergedDetailsMap;
    }

    /**
     * Keeps the first raw id, the longest non-empty name and all values in list order. Every entry
     * must return non-null lists, since they are passed to addAll without a check. An empty list
     * gives a null raw id and an empty name.
     */
    private static ContactDetails mergeContactDetails(List<ContactDetails> detailsList) {
        Long rawId = null;
        String displayName = "";
        List<PhoneNumber> numbers = new ArrayList<>();
        List<ContactAddress> addresses = new ArrayList<>();
        List<String> emails = new ArrayList<>();

        for (ContactDetails details : detailsList) {
            if (rawId == null) {
                rawId = details.getRawId();
            }

            String detailsName = details.getDisplayName();
            if (!TextUtils.isEmpty(detailsName) && detailsName.length() > displayName.length()) {
                displayName = detailsName;
            }

            // getNumbers yields PhoneNumber objects here, so the builder's phoneNumbers setter is
            // used, not the string-based numbers setter.
            numbers.addAll(details.getNumbers());
            addresses.addAll(details.getAddresses());
            emails.addAll(details.getEmails());
        }

        return ContactDetails.Builder.getBuilder()
                .rawId(rawId)
                .displayName(displayName)
                .emails(emails)
                .phoneNumbers(numbers)
                .addresses(addresses)
                .build();
    }

    /**
     * Builds a contacts Insert intent prefilled with the name, up to three numbers, up to three
     * emails and the addresses. "finishActivityOnSaveCompleted" is passed as a plain string extra
     * key. Each group is added only when its getter returns non-null.
     */
    public static Intent createContactIntent(ContactDetails contactDetails) {

        Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
        contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        contactIntent.putExtra("finishActivityOnSaveCompleted", true);

        if (!TextUtils.isEmpty(contactDetails.getDisplayName())) {
            contactIntent.putExtra(ContactsContract.Intents.Insert.NAME, contactDetails.getDisplayName());
        }

        if (contactDetails.getNumbers() != null) {
            addContactIntentPhoneExtras(contactIntent, contactDetails.getNumbers());
        }
        if (contactDetails.getEmails() != null) {
            addContactIntentEmailExtras(contactIntent, contactDetails.getEmails());
        }

        if (contactDetails.getAddresses() != null && !contactDetails.getAddresses().isEmpty()) {
            addContactIntentAddressExtras(contactDetails, contactIntent);
        }

        return contactIntent;
    }

    private static void addContactIntentAddressExtras(ContactDetails contactDetails, Intent contactIntent) {
        // Releases from Honeycomb on pass every address as DATA rows; older ones get only the
        // first address, as a single POSTAL string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            addContactAddressAdvanced(contactDetails, contactIntent);
        } else {
            addContactAddressSimple(contactDetails, contactIntent);
        }
    }

    /**
     * Index i picks the primary, secondary or tertiary extra pair, so numbers after the third are
     * dropped. A null entry leaves its slot empty without shifting later numbers; for example, a
     * null at index 1 leaves SECONDARY_PHONE unset while the third number is still tertiary.
     */
    private static void addContactIntentPhoneExtras(Intent contactIntent, List<PhoneNumber> contactNumbers) {
        String[] phoneIntentExtras = {ContactsContract.Intents.Insert.PHONE, ContactsContract.Intents.Insert.SECONDARY_PHONE, ContactsContract.Intents.Insert.TERTIARY_PHONE};
        String[] phoneIntentExtraTypes = {ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE};

        for (int i = 0; i < 3; i++) {
            if (contactNumbers.size() > i) {
                PhoneNumber phoneNumber = contactNumbers.get(i);

                if (phoneNumber != null) {
                    contactIntent.putExtra(phoneIntentExtras[i], phoneNumber.getFullNumber());
                    // The type here comes from isMobileNumber, whereas the data-row insert
                    // compares getType with MOBILE.
                    contactIntent.putExtra(phoneIntentExtraTypes[i], phoneNumber.isMobileNumber() ? ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE : ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
                }
            }
        }
    }

    /**
     * Same three-slot layout as the phone extras. Every email is given type other, and null
     * entries leave their slot empty.
     */
    private static void addContactIntentEmailExtras(Intent contactIntent, List<String> emails) {
        String[] emailExtras = {ContactsContract.Intents.Insert.EMAIL, ContactsContract.Intents.Insert.SECONDARY_EMAIL, ContactsContract.Intents.Insert.TERTIARY_EMAIL};
        String[] emailExtraTypes = {ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE, ContactsContract.Intents.Insert.TERTIARY_EMAIL_TYPE};

        for (int i = 0; i < 3; i++) {
            if (emails.size() > i) {
                String email = emails.get(i);
                if (email != null) {
                    contactIntent.putExtra(emailExtras[i], email);
                    contactIntent.putExtra(emailExtraTypes[i], ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
                }
            }
        }
    }

    /**
     * Turns each non-null address into one ContentValues row carrying the postal mime type, so the
     * editor receives every address.
     */
    private static void addContactAddressAdvanced(ContactDetails contactDetails, Intent contactIntent) {
        ArrayList<ContentValues> addressData = new ArrayList<>();

        for (ContactAddress contactAddress : contactDetails.getAddresses()) {
            if (contactAddress != null) {
                addressData.add(createContentValuesForAddress(contactAddress));
            }
        }
        contactIntent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, addressData);

    }

    /**
     * Uses only the first address and adds it only when it is non-null and its full address is
     * non-empty. A null first address adds nothing, even if later addresses exist.
     */
    private static void addContactAddressSimple(ContactDetails contactDetails, Intent contactIntent) {
        if (contactDetails.getAddresses() != null && !contactDetails.getAddresses().isEmpty()) {
            ContactAddress contactAddress = contactDetails.getAddresses().get(0);
            if (contactAddress != null && !TextUtils.isEmpty(contactAddress.getFullAddress())) {
                contactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL, contactAddress.getFullAddress());
                contactIntent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER);
            }
        }
    }

}
