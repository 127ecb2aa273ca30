/*
 * Lets a Contact travel through an Android Parcel by writing its four fields and rebuilding a
 * Contact from them. writeToParcel and the Parcel constructor must keep the same order (raw ID,
 * display name, lookup key, number). A Parcel is read back in sequence with no field names, so a
 * mismatch would shift values into the wrong fields.
 */
package com.tortevio.aquarius.utils.contact;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactParcel implements Parcelable {

    public static final Parcelable.Creator<ContactParcel> CREATOR = new Parcelable.Creator<ContactParcel>()
    {
        @Override
        public ContactParcel createFromParcel(Parcel in) {
            return new ContactParcel(in);
        }

        @Override
        public ContactParcel[] newArray(int size) {
            return new ContactParcel[size];
        }
    };

    private Contact contact;

    public ContactParcel(Contact contact) {
        this.contact = contact;
    }

    public Contact getContact() {
        return this.contact;
    }

    /**
     * Reached through CREATOR; each read must match the position of the matching write in
     * writeToParcel.
     */
    public ContactParcel(Parcel parcel) {
        contact = Contact.Builder.getBuilder()
                .rawId(parcel.readLong())
                .displayName(parcel.readString())
                .lookupKey(parcel.readString())
                .number(parcel.readString())
                .build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(contact.getRawId());
        parcel.writeString(contact.getDisplayName());
        parcel.writeString(contact.getLookupKey());
        parcel.writeString(contact.getNumber());
    }
}
