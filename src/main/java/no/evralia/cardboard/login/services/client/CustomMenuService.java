package no.evralia.cardboard.login.services.client;

import no.evralia.cardboard.custom_menu.CustomMenu;

/**
 * Stored as Gson JSON by CustomMenuServiceStore, so the menu is read back with it.
 */
public class CustomMenuService extends ClientService {

    private final CustomMenu customMenu;

    public CustomMenuService(CustomMenu customMenu) {
        super(ClientServiceType.CUSTOM_MENU);
        this.customMenu = customMenu;
    }

    public CustomMenu getCustomMenu() {
        return customMenu;
    }
}
