/*
 * Holds one immutable key-value query parameter with null-safe value equality.
 */
package com.tortevio.aquarius_http.request;

/**
 * A query parameter of a {@link Request}. Equal by key and value, so requests compare by their
 * params.
 */
public class RequestParam {

    private final String key;
    private final String value;

    public RequestParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (this == o) {
            equal = true;
        } else if (o != null && getClass() == o.getClass()) {
            // Uses getClass rather than instanceof, so a subclass instance never equals a plain
            // RequestParam. A null key or value matches only null, so ("a", null) equals ("a",
            // null).
            RequestParam param = (RequestParam) o;
            equal = (key != null ? key.equals(param.key) : param.key == null) &&
                    (value != null ? value.equals(param.value) : param.value == null);
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals; a null field contributes 0, so equal params get
        // equal hashes.
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
