package no.evralia.cardboard.utils.permission;

/**
 * Interface for triggering a SecurityException prone action.
 */
public interface PermittedAction {

    /**
     * The SecurityException prone method.
     * @throws SecurityException
     * the SecurityException
     */
    void execute() throws SecurityException;
}
