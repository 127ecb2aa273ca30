/*
 * Adds custom entries to an Android menu and turns clicks on them into navigation requests. The
 * constructor asks the facade whether a menu service exists and, only if so, fetches the menu once
 * into customMenu. addCustomItemsToMenu and handleItemClicked both read customMenu, which
 * otherwise stays null, so callers check getHasCustomMenu first. A click is matched back to its
 * entry by title. It then either reaches the listener as a URL after an analytics event, or
 * reaches the listener as an exception.
 */
package no.evralia.cardboard.custom_menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;

public class CustomMenuHelper {
    /**
     * Every custom item gets this same id, so clicks are told apart by title rather than by id.
     */
    public static final int CUSTOM_MENU_ITEM_ID = 1000;
    private CustomMenu customMenu;
    private boolean hasCustomMenu;
    private Context context;
    private CustomMenuFacade facade;
    private CustomMenuListener customMenuListener;

    public CustomMenuHelper(Context context, CustomMenuListener customMenuListener) {
        this.context = context;
        this.customMenuListener = customMenuListener;
        facade = new CustomMenuFacade(context);
        // Runs the service lookup eagerly, so hasCustomMenu and customMenu are set before any
        // other method can be called.
        initCustomMenu();
    }

    private void initCustomMenu() {
        hasCustomMenu = facade.hasCustomMenu();
        if (hasCustomMenu) {
            initCustomMenuFromFacade();
        }
    }

    public boolean getHasCustomMenu() {
        return hasCustomMenu;
    }

    private void initCustomMenuFromFacade() {
        customMenu = facade.getCustomMenuService().getCustomMenu();
    }

    public void addCustomItemsToMenu(Menu menu) {
        for (CustomMenuItem item : customMenu.getMenuItems()) {
            // Group 0 and order 0 with one shared icon for each entry; the entry text becomes the
            // title that determineClickedItem matches on later.
            menu.add(0, CUSTOM_MENU_ITEM_ID, 0, item.getText()).setIcon(R.drawable.ic_burger_links);
        }
    }

    public void handleItemClicked(MenuItem itemClicked) {
        try {
            CustomMenuItem customMenuItemClicked = determineClickedItem(itemClicked);
            // A title with no matching entry, or an entry whose URL is null or empty, is reported
            // through the listener instead of navigating.
            if (customMenuItemClicked == null || TextUtils.isEmpty(customMenuItemClicked.getUrl())) {
                throw new NotValidMenuItemException(context.getString(R.string.error_unknown));
            }
            // The event is logged before the listener call.
            FbAnalytics.logDoOpenCustomMenuItem(context, customMenuItemClicked.getUrl());
            customMenuListener.onNavigateToUrl(customMenuItemClicked.getUrl());
        } catch (NotValidMenuItemException e) {
            customMenuListener.onNotValidMenuItemException(e);
        }
    }

    private CustomMenuItem determineClickedItem(MenuItem itemClicked) {
        CustomMenuItem customMenuItemClicked = null;
        for (CustomMenuItem customMenuItem : customMenu.getMenuItems()) {
            // Compares entry text with the title; if several entries share a title, the last one
            // in the list wins, because the loop keeps overwriting.
            if (customMenuItem.getText().equals(itemClicked.getTitle())) {
                customMenuItemClicked = customMenuItem;
            }
        }
        return customMenuItemClicked;
    }

}
