/*
 * Holds the list of custom menu entries that CustomMenuHelper adds to a menu and matches clicks
 * against.
 */
package no.evralia.cardboard.custom_menu;

import java.util.ArrayList;

public class CustomMenu {
    private ArrayList<CustomMenuItem> menuItems;

    public CustomMenu(ArrayList<CustomMenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    ArrayList<CustomMenuItem> getMenuItems() {
        return menuItems;
    }
}
