package com.tortevio.aquarius_http.exception;

/**
 * Thrown when the server demands a client upgrade. The message is the upgrade URL, which may be
 * null.
 */
public class OutdatedProtocolVersionException extends RequestExecutorException {

    private final String upgradeURL;

    public OutdatedProtocolVersionException(String upgradeURL) {
        super(upgradeURL);
        this.upgradeURL = upgradeURL;
    }

    /**
     * Where the app can be updated, or null when the server sent no URL.
     */
    public String getUpgradeURL() {
        return upgradeURL;
    }
}
