package com.tortevio.aquarius.utils.validation;

import java.net.URI;

public class UrlValidator {

    /**
     * Validates a uri
     * @return True if the uri string is a valid uri
     */
    public static boolean isValid(final String uriString) {
        URI uri;
        try {
            uri = URI.create(uriString);
        }
        catch (IllegalArgumentException | NullPointerException e) {
            return false;
        }
        // Strings that parse but have no host, such as relative paths or "mailto:" forms, are
        // rejected.
        return uri != null && uri.getHost() != null;
    }
}
