/*
 * Declares a single callback that takes no arguments and returns nothing.
 */
package no.evralia.cardboard.view;

public interface Action {
    void execute();
}
