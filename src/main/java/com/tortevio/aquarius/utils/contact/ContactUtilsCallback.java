package com.tortevio.aquarius.utils.contact;

/**
 * Implemented by callers that react when a local contact is written.
 */
public interface ContactUtilsCallback {

    /**
     * Callback that is invoked after a local contact has been created/updated.
     * @param contactId ID of the contact
     */
    void onLocalContactUpdated(long contactId);
}
