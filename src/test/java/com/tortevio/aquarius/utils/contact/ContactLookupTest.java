/*
 * Tests the contact utilities against InMemoryContactsProvider, which is registered under the
 * contacts authority before each test. One test creates a local contact and finds it again by
 * number, by part of its name and by lookup key, then reads back its numbers, emails and
 * addresses. The others check which accounts are listed and that Exchange postal addresses without
 * a type receive TYPE_OTHER. insertRawContactWithPostal seeds raw contacts of a chosen account
 * type directly through the content resolver.
 */
package com.tortevio.aquarius.utils.contact;

import android.accounts.*;
import android.content.*;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.tortevio.aquarius.utils.PhoneNumber;
import com.tortevio.aquarius.utils.log.AquariusLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactLookupTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void registerContactsProvider() {
        // Robolectric has no contacts provider, so the in-memory one is installed to serve every
        // ContactsContract URI.
        Robolectric.setupContentProvider(InMemoryContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void createdContactIsFoundByNumberNameAndLookupKey() {
        ContactAddress address = ContactAddress.Builder.getBuilder().street("Storgata 1").zip("0150").city("Oslo").build();
        // A one-element array lets the lambda store the raw id it receives.
        long[] created = {-1};
        ContactUtils.createLocalContact(context, ContactDetails.Builder.getBuilder().displayName("Kari Nordmann")
                .numbers(Arrays.asList("412 34 567", "22 33 44 55")).emails(Collections.singletonList("kari@example.no"))
                .addresses(Collections.singletonList(address)).build(), id -> created[0] = id);

        // The number is looked up as "41234567" but was created as "412 34 567", so matching must
        // use the normalised digits; the result map is keyed by the queried string.
        Contact kari = ContactUtils.getContacts(context, Collections.singleton("41234567")).get("41234567");
        assertEquals(created[0], kari.getRawId());
        assertEquals("Kari Nordmann", kari.getDisplayName());
        // A lowercase fragment "nordm" must match inside the display name.
        assertEquals(kari.getLookupKey(), ContactUtils.searchContacts("nordm", context).get(0).getLookupKey());

        ContactDetails read = ContactUtils.getContactDetails(context, kari.getLookupKey());
        // Numbers come back as PhoneNumber objects in the order they were created.
        assertEquals(Arrays.asList(PhoneNumber.parse("41234567"), PhoneNumber.parse("22334455")), read.getNumbers());
        assertEquals(Collections.singletonList("kari@example.no"), read.getEmails());
        assertEquals(Collections.singletonList(address), read.getAddresses());
    }

    @Test
    public void accountsOfUploadableTypesThatOwnContactsAreListed() {
        // Both adapters serve contacts, but only com.example.sync supports uploading, which is the
        // fourth argument.
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[]{
                new SyncAdapterType(ContactsContract.AUTHORITY, "com.example.sync", true, true),
                new SyncAdapterType(ContactsContract.AUTHORITY, "com.example.readonly", true, false)});
        Account account = new Account("kari@example.no", "com.example.sync");
        shadowOf(AccountManager.get(context)).addAccount(account);
        shadowOf(AccountManager.get(context)).addAccount(new Account("kari", "com.example.readonly"));
        // Both accounts own a raw contact, so only upload support separates them; the read-only
        // account must be excluded.
        insertRawContactWithPostal("com.example.readonly");
        insertRawContactWithPostal("com.example.sync");

        assertEquals(Collections.singletonList(account), AccountUtils.list(context));
    }

    @Test
    public void exchangeAddressesWithoutTypeGetTypeOther() {
        // One Exchange raw contact and one of another type, each with a postal address that has no
        // type.
        insertRawContactWithPostal("com.android.exchange");
        insertRawContactWithPostal("com.example.sync");

        FixExchangeSyncHelper.fixExchangeContacts(context, new AquariusLog());

        // Sorting by raw contact id puts the Exchange row first, since it was inserted first.
        try (Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{StructuredPostal.TYPE}, null, null, ContactsContract.Data.RAW_CONTACT_ID)) {
            c.moveToFirst();
            assertEquals(StructuredPostal.TYPE_OTHER, c.getInt(0));
            c.moveToNext();
            // The other account's address must keep its null type.
            assertTrue(c.isNull(0));
        }
    }

    /** Inserts a raw contact of the account type with one postal address that has no type. */
    private void insertRawContactWithPostal(String accountType) {
        ContentValues raw = new ContentValues();
        raw.put(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType);
        ContentValues postal = new ContentValues();
        // insert returns the raw contact URI with the new id appended; its last segment links the
        // data row to that raw contact.
        postal.put(ContactsContract.Data.RAW_CONTACT_ID, context.getContentResolver()
                .insert(ContactsContract.RawContacts.CONTENT_URI, raw).getLastPathSegment());
        postal.put(ContactsContract.Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
        postal.put(StructuredPostal.STREET, "Storgata 1");
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, postal);
    }
}
