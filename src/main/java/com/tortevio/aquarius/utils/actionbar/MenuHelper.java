package com.tortevio.aquarius.utils.actionbar;

import android.view.Menu;
import android.view.MenuItem;

public class MenuHelper {
    /**
     * Menu on which to expose items.
     */
    private Menu menu;

    /**
     * Constructor.
     *
     * @param menu The menu on which to add items.
     */
    public MenuHelper(Menu menu) {
        this.menu = menu;
    }

    /**
     * Add an item in the menu.
     *
     * @param id The ID of the item
     * @param title The label of the action
     * @param iconId The ID of the icon
     */
    public void addActionItem(int id, String title, int iconId) {
        MenuItem item = menu.add(Menu.NONE, id, Menu.NONE, title);
        // Always shown in the action bar, never in the overflow, so the icon set below is what the
        // user sees.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setIcon(iconId);
    }
}
