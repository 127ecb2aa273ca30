/*
 * Converts a transport custom menu into a domain CustomMenu by mapping each transport item, in
 * array order, to a CustomMenuItem holding its text and url.
 */
package no.evralia.cardboard.login.services.marshaller;

import java.util.ArrayList;

import no.evralia.cardboard.custom_menu.CustomMenu;
import no.evralia.cardboard.custom_menu.CustomMenuItem;
import no.evralia.cardboard.transport.TClientServiceCustomMenu;
import no.evralia.cardboard.transport.TCustomMenuItem;

class CustomMenuMarshaller {
    static CustomMenu toDomain(TClientServiceCustomMenu tCustomMenu) {
        return new CustomMenu(domainifyCustomMenuItems(tCustomMenu.items));
    }

    /**
     * Builds a new list on each call; an empty item array yields an empty menu.
     */
    private static ArrayList<CustomMenuItem> domainifyCustomMenuItems(TCustomMenuItem[] tCustomMenuItems) {
        final ArrayList<CustomMenuItem> menuItems = new ArrayList<>();
        for (TCustomMenuItem tMenuItem : tCustomMenuItems) {
            menuItems.add(domainifyMenuItem(tMenuItem));
        }
        return menuItems;
    }

    private static CustomMenuItem domainifyMenuItem(TCustomMenuItem tMenuItem) {
        return new CustomMenuItem(tMenuItem.text, tMenuItem.url);
    }
}
