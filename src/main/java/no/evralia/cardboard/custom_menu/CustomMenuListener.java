/*
 * Callback for CustomMenuHelper that receives either the URL to open or the invalid-click error.
 */
package no.evralia.cardboard.custom_menu;

public interface CustomMenuListener {
    void onNotValidMenuItemException(Exception noTValidMenuItemException);

    void onNavigateToUrl(String url);
}
