/*
 * Stores a ProviderInfoService's providers as one Gson JSON array under a single preference key,
 * and get rebuilds a new service from that string.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.client.ProviderInfoService;
import no.evralia.cardboard.main.history.ProviderInfo;

public class ProviderInfoServiceStore extends ClientServiceStore {
    private static final String KEY_PROVIDERS_LIST = "KEY_PROVIDERS_LIST";

    public ProviderInfoServiceStore(@NonNull Context context) {
        super(context);
    }

    @Override
    public void save(ClientService clientService) {
        ArrayList<ProviderInfo> providers = new ArrayList<>();

        // A null argument passes the cast, and an empty JSON array is then still written, so the
        // key exists afterwards.
        ProviderInfoService providerInfoService = (ProviderInfoService) clientService;
        if (providerInfoService != null && providerInfoService.providers.size() > 0) {
            for (ProviderInfo info : providerInfoService.providers) {
                providers.add(info);
            }
        }

        Gson gson = new Gson();
        String jsonProviders = gson.toJson(providers);

        sharedPrefs.edit()
                .putString(KEY_PROVIDERS_LIST, jsonProviders)
                .apply();
    }

    @Override
    public ClientService get() {
        ClientService service = null;
        // Only the key's presence decides the result: a stored empty array gives a service with no
        // providers, and a missing key gives null.
        if (sharedPrefs.contains(KEY_PROVIDERS_LIST)) {
            String jsonProviders = sharedPrefs.getString(KEY_PROVIDERS_LIST, null);

            Gson gson = new Gson();

            ProviderInfo[] providers = gson.fromJson(jsonProviders, ProviderInfo[].class);
            List<ProviderInfo> providersList = Arrays.asList(providers);
            // Copying the fixed-size Arrays.asList view into an ArrayList is what lets the cast on
            // the next line succeed.
            List<ProviderInfo> providerArrayList = new ArrayList<ProviderInfo>(providersList);
            service = new ProviderInfoService((ArrayList<ProviderInfo>) providerArrayList);
        }
        return service;
    }
}
