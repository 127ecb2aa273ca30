package com.tortevio.aquarius.utils.contact;

import android.os.Build;
import android.provider.ContactsContract;

/**
 * Contacts column names whose constants depend on the platform version.
 */
public class ContactUtilsConstantsStrategy {

    public interface Constants {

        /**
         * The phone number as the user typed it.
         */
        String columnRawPhoneNumber();

        /**
         * The display name of a raw contact.
         */
        String columnDisplayNamePrimary();

        /**
         * The address of an email row.
         */
        String columnEmailAddress();
    }

    public static Constants getInstance() {

        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? new PreHoneycombConstants() : new HoneycombConstants();
    }

    private static class HoneycombConstants implements Constants {

        @Override
        public String columnRawPhoneNumber() {
            return ContactsContract.CommonDataKinds.Phone.NUMBER;
        }

        @Override
        public String columnDisplayNamePrimary() {
            return ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY;
        }

        @Override
        public String columnEmailAddress() {
            return ContactsContract.CommonDataKinds.Email.ADDRESS;
        }
    }

    /**
     * Before API 11 Email.ADDRESS and RawContacts.DISPLAY_NAME_PRIMARY are not defined; the same
     * columns go by their older names.
     */
    private static class PreHoneycombConstants implements Constants {

        @Override
        public String columnRawPhoneNumber() {
            return ContactsContract.CommonDataKinds.Phone.NUMBER;
        }

        @Override
        public String columnDisplayNamePrimary() {
            return ContactsContract.Contacts.DISPLAY_NAME;
        }

        @Override
        public String columnEmailAddress() {
            return ContactsContract.CommonDataKinds.Email.DATA;
        }
    }
}
