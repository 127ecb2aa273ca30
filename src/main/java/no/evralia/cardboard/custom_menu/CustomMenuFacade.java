/*
 * Gets the custom menu service from a ClientServicesStore built on the given context, once at
 * construction; a null service is what hasCustomMenu reports as having no custom menu.
 */
package no.evralia.cardboard.custom_menu;

import android.content.Context;

import no.evralia.cardboard.login.services.client.CustomMenuService;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;

class CustomMenuFacade {
    private CustomMenuService customMenuService;

    CustomMenuFacade(Context context) {
        ClientServicesStore servicesStore = new ClientServicesStore(context);
        customMenuService = servicesStore.getCustomMenuService();
    }

    CustomMenuService getCustomMenuService() {
        return customMenuService;
    }

    boolean hasCustomMenu() {
        return customMenuService != null;
    }
}
