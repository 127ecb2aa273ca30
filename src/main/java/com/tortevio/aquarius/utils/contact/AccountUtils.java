/*
 * Finds the device accounts that can take uploaded contacts and already hold some contacts. It
 * builds two lookups: account types of sync adapters that are user-visible and support uploading,
 * and account types found on raw contacts. It then asks the AccountManager for every account whose
 * type appears in both. Both maps serve as sets, so a type seen many times counts only once.
 */
package com.tortevio.aquarius.utils.contact;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountUtils {

    /**
     * Single-column projection; getAccountTypesUsed reads it back as column 0.
     */
    private final static String[] COLUMNS = new String[] {
            ContactsContract.RawContacts.ACCOUNT_TYPE
    };

    public static List<Account> list(Context context) {
        final Map<String, SyncAdapterType> adapters = getVisibleAndUploadableAdapterTypes();
        final Map<String, String> accounts = getAccountTypesUsed(context);
        return filterAdaptersAndAcounts(context, adapters, accounts);
    }

    private static Map<String, SyncAdapterType> getVisibleAndUploadableAdapterTypes() {
        final Map<String, SyncAdapterType> adapters = new HashMap<String, SyncAdapterType>();
        final SyncAdapterType[] adapterTypes = ContentResolver.getSyncAdapterTypes();
        for(SyncAdapterType adapterType:adapterTypes) {
            if(adapterType.isUserVisible() && adapterType.supportsUploading()) {
                // Keyed by account type, so a later adapter of the same type overwrites an earlier
                // one; only the key is checked afterwards.
                adapters.put(adapterType.accountType, adapterType);
            }
        }
        return adapters;
    }

    private static Map<String, String> getAccountTypesUsed(Context context) {
        Cursor cursor = null;
        final Map<String, String> accounts = new HashMap<String, String>();
        try {
            cursor = context.getContentResolver().query(
                    ContactsContract.RawContacts.CONTENT_URI,
                    COLUMNS,
                    null,
                    null,
                    null);

            while (cursor.moveToNext()) {
                final String accountType = cursor.getString(0);
                // The empty string is a placeholder value, since only the key set is read; many
                // raw contacts of one type collapse to one entry.
                accounts.put(accountType, "");
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return accounts;
    }


    private static List<Account> filterAdaptersAndAcounts(Context context, Map<String, SyncAdapterType> adapters, Map<String, String> accounts) {
        final AccountManager am = (AccountManager)context.getSystemService(Context.ACCOUNT_SERVICE);
        final List<Account> candidateAccounts = new ArrayList<Account>();
        // Example: raw contacts of types A, A and B, with uploadable adapters for B and C, return
        // only the accounts of type B. The list is empty when no type is in both maps.
        for(String accountType:accounts.keySet()) {
            if(adapters.containsKey(accountType)) {
                Account[] matchingAccounts = am.getAccountsByType(accountType);
                for(Account account:matchingAccounts) {
                    candidateAccounts.add(account);
                }
            }
        }
        return candidateAccounts;
    }

}
