package no.evralia.cardboard.utils.permission;

import no.evralia.cardboard.utils.ParkoLog;

/**
 * Runs an action that needs a runtime permission which may have been revoked.
 */
public class PermissionGuard {
    private static final ParkoLog logger = new ParkoLog();

    /**
     * A SecurityException from the action is logged and dropped, so a missing permission only
     * skips the action.
     */
    public static void safeExecute(PermittedAction action) {
        try {
            action.execute();
        } catch (SecurityException e) {
            logger.w("Permission missing: " + e.toString());
        }
    }
}
