package com.tortevio.aquarius.utils;

import java.util.Date;

public final class DateUtils {

    private DateUtils() {
    }

    /**
     * True when the date lies before the current time.
     */
    public static boolean dateHasPassed(Date date) {
        return date.getTime() < System.currentTimeMillis();
    }
}
