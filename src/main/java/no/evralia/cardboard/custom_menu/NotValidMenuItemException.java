/*
 * Checked exception that CustomMenuHelper throws and catches itself when a clicked item is
 * invalid.
 */
package no.evralia.cardboard.custom_menu;

class NotValidMenuItemException extends Exception {

    NotValidMenuItemException(String message) {
        super(message);
    }
}
