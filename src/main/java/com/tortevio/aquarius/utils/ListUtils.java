/*
 * Null-tolerant emptiness checks for collections: null counts as empty, so isNullOrEmpty(null) is
 * true and notNullOrEmpty(null) is false.
 */
package com.tortevio.aquarius.utils;

import java.util.Collection;

public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isNullOrEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean notNullOrEmpty(Collection<?> list) {
        return !isNullOrEmpty(list);
    }
}
