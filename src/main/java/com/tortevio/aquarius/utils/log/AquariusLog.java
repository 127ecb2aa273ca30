/*
 * Logger that writes every message to the Android log under the tag "aquarius".
 */
package com.tortevio.aquarius.utils.log;

/**
 * The library's own logger.
 */
public class AquariusLog extends LogBase {

    private static final String LOG_TAG = "aquarius";

    @Override
    public String getLogTag() {
        return LOG_TAG;
    }
}
