/*
 * Carries a contact's display name, raw ID and lists of phone numbers, emails and addresses, set
 * through the nested Builder, which fills one instance and returns it from build(). Phone numbers
 * come in either as strings, each run through PhoneNumber.parse, or as ready PhoneNumber objects.
 * Either way the builder makes a new list. Email and address lists are kept as given.
 */
package com.tortevio.aquarius.utils.contact;

import com.tortevio.aquarius.utils.PhoneNumber;

import java.util.ArrayList;
import java.util.List;

public class ContactDetails {

    private String displayName;
    /**
     * Boxed, so it stays null when the builder never sets it.
     */
    private Long rawId;
    private List<PhoneNumber> numbers;
    private List<String> emails;
    private List<ContactAddress> addresses;

    public Long getRawId() {
        return rawId;
    }

    public List<PhoneNumber> getNumbers() {
        return numbers;
    }

    public List<String> getEmails() {
        return emails;
    }

    public List<ContactAddress> getAddresses() {
        return addresses;
    }

    public String getDisplayName() {
        return displayName;
    }

    public static class Builder {

        private final ContactDetails contactDetails = new ContactDetails();

        private Builder() {}

        public static Builder getBuilder() {
            return new Builder();
        }

        public final ContactDetails build() {
            return contactDetails;
        }

        public Builder rawId(Long rawId) {
            contactDetails.rawId = rawId;
            return this;
        }

        /**
         * A null list leaves the numbers unchanged, and an empty list gives a new empty list. A
         * later call to numbers or phoneNumbers replaces the earlier list instead of appending to
         * it.
         */
        public Builder numbers(List<String> numbers) {
            if (numbers != null) {
                contactDetails.numbers = new ArrayList<PhoneNumber>();
                for (String number : numbers) {
                    contactDetails.numbers.add(PhoneNumber.parse(number));
                }
            }
            return this;
        }
        
        /**
         * Copies the elements into a new list, so later changes to the caller's list don't show
         * here. emails and addresses instead keep the caller's own list.
         */
        public Builder phoneNumbers(List<PhoneNumber> numbers) {
            if (numbers != null) {
                contactDetails.numbers = new ArrayList<PhoneNumber>();
                for (PhoneNumber number : numbers) {
                    contactDetails.numbers.add(number);
                }
            }
            return this;
        }
        public Builder emails(List<String> emails) {
            contactDetails.emails = emails;
            return this;
        }

        public Builder displayName(String displayName) {
            contactDetails.displayName = displayName;
            return this;
        }

        public Builder addresses(List<ContactAddress> addresses) {
            contactDetails.addresses = addresses;
            return this;
        }
    }
}
