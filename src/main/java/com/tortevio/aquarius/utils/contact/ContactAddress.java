/*
 * Holds a postal address of three optional strings that Builder fills in place, and formats it as
 * one line. Equality and hashing both compare the three strings, with two null parts counting as
 * equal. Addresses can therefore serve as keys in sets and maps, as long as they are not changed
 * through their Builder afterwards.
 */
package com.tortevio.aquarius.utils.contact;

import android.text.TextUtils;

/**
 * A postal address of a contact. No setters; values reach a ContactAddress only through Builder.
 */
public class ContactAddress {

    private String street;
    private String zip;
    private String city;

    public String getStreet() {
        return street;
    }

    public String getZip() {
        return zip;
    }

    public String getCity() {
        return city;
    }

    /**
     * The non-empty parts as one line: "Street 1, 0150 City". Empty when every part is empty.
     */
    public String getFullAddress() {
        // Zip and city are joined first with a single space, so a missing zip gives just the city.
        // TextUtils.isEmpty treats null and "" alike, but a blank part such as "  " counts as
        // present and is kept.
        StringBuilder zipAndCity = new StringBuilder();
        if (!TextUtils.isEmpty(zip)) {
            zipAndCity.append(zip);
        }
        if (!TextUtils.isEmpty(city)) {
            if (zipAndCity.length() > 0) {
                zipAndCity.append(' ');
            }
            zipAndCity.append(city);
        }

        // Example: street empty, zip "0150" and city "City" give "0150 City"; street "Street 1"
        // with no zip or city gives "Street 1" with no trailing comma.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(street)) {
            sb.append(street);
        }
        if (zipAndCity.length() > 0) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(zipAndCity);
        }
        return sb.toString();
    }

    /**
     * Equal when street, zip and city are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContactAddress)) {
            return false;
        }
        ContactAddress other = (ContactAddress) o;
        return TextUtils.equals(street, other.street)
                && TextUtils.equals(zip, other.zip)
                && TextUtils.equals(city, other.city);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal addresses hash alike; a null part adds 0.
        int result = street != null ? street.hashCode() : 0;
        result = 31 * result + (zip != null ? zip.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        return result;
    }

    public static class Builder {

        private final ContactAddress contactAddress = new ContactAddress();

        private Builder() {}

        public static Builder getBuilder() {
            return new Builder();
        }

        /**
         * Returns the instance being filled, not a copy.
         */
        public final ContactAddress build() {
            return contactAddress;
        }

        /**
         * Setters write straight into the instance that build returns, so calling one after build
         * changes that address and its hash code.
         */
        public Builder street(String street) {
            contactAddress.street = street;
            return this;
        }

        public Builder zip(String zip) {
            contactAddress.zip = zip;
            return this;
        }

        public Builder city(String city) {
            contactAddress.city = city;
            return this;
        }
    }
}
