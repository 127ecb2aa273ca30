/*
 * Holds the raw ID, display name, lookup key and number of one contact, set only through the
 * nested Builder. The builder writes straight into a single Contact instance and build() returns
 * that same instance. Setters called after build() therefore change the object already returned.
 */
package com.tortevio.aquarius.utils.contact;

public class Contact {

    /**
     * Stays 0 if the builder never sets it, while the String fields stay null.
     */
    private long rawId;
    private String displayName;
    private String lookupKey;
    private String number;

    public long getRawId() {
        return rawId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getNumber() {
        return number;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public static class Builder {

        private final Contact contact = new Contact();

        private Builder() {}

        public static Builder getBuilder() {
            return new Builder();
        }

        public final Contact build() {
            return contact;
        }

        public Builder rawId(long rawId) {
            contact.rawId = rawId;
            return this;
        }

        public Builder displayName(String displayName) {
            contact.displayName = displayName;
            return this;
        }

        public Builder lookupKey(String lookupKey) {
            contact.lookupKey = lookupKey;
            return this;
        }

        public Builder number(String number) {
            contact.number = number;
            return this;
        }
    }
}
