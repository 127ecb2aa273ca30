/*
 * Persists a CustomMenuService as one Gson JSON string in its own preferences file, and parses
 * that string back on read.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.tortevio.aquarius.utils.StringUtils;
import com.google.gson.Gson;

import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.client.CustomMenuService;

class CustomMenuServiceStore extends ClientServiceStore {

    /**
     * This file is separate from the shared client-service file, so ClientServicesStore.clear does
     * not remove the menu.
     */
    private static final String STORAGE_FILE_NAME = "custom.menu.storage.file";
    private static final String CUSTOM_MENU_KEY = "custom.menu.key";
    private Gson gson;
    private SharedPreferences sharedPreferences;

    CustomMenuServiceStore(Context context) {
        super(context);
        sharedPreferences = context.getSharedPreferences(STORAGE_FILE_NAME, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    @Override
    public void save(ClientService service) {
        // The service must be a CustomMenuService, or the cast fails.
        CustomMenuService customMenuService = (CustomMenuService) service;
        saveCustomMenuService(customMenuService);
    }

    @Nullable
    @Override
    public ClientService get() {
        return loadCustomMenuService();
    }

    private void saveCustomMenuService(CustomMenuService menuService) {
        // The whole object is written under a single key, so each save replaces the previous menu
        // completely.
        String jsonString = gson.toJson(menuService, CustomMenuService.class);
        writeJsonStringToFile(jsonString, CUSTOM_MENU_KEY);
    }

    private void writeJsonStringToFile(String jsonString, String key) {
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, jsonString);
        editor.apply();
    }

    @Nullable
    private CustomMenuService loadCustomMenuService() {
        String customMenuJsonString = getJsonStringFromFile(CUSTOM_MENU_KEY);
        // A missing or empty string gives null, and Gson is never called for it.
        return StringUtils.isEmpty(customMenuJsonString) ? null : createCustomerMenuService(customMenuJsonString);
    }

    private String getJsonStringFromFile(String key) {
        return sharedPreferences.getString(key, null);
    }

    private CustomMenuService createCustomerMenuService(String jsonString) {
        return gson.fromJson(jsonString, CustomMenuService.class);
    }
}
