/*
 * Persists the terms URL of a TermsService under one string key and recreates a TermsService only
 * when a URL is stored.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;
import android.support.annotation.NonNull;

import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.client.TermsService;

public class TermsServiceStore extends ClientServiceStore {

    private static final String KEY_TERMS_URL = "KEY_TERMS_URL";

    public TermsServiceStore(@NonNull Context context) {
        super(context);
    }

    @Override
    public void save(ClientService clientService) {
        final TermsService termsService = (TermsService) clientService;
        // Saving a null service, or one whose termsUrl is null, writes null, and get then returns
        // no service.
        sharedPrefs.edit()
                .putString(KEY_TERMS_URL, termsService != null ? termsService.termsUrl : null)
                .apply();
    }

    @Override
    public ClientService get() {
        ClientService termsService = null;
        // The null default doubles as the marker for a missing key.
        final String termsUrl = sharedPrefs.getString(KEY_TERMS_URL, null);
        if (termsUrl != null) {
            termsService = new TermsService();
            ((TermsService) termsService).termsUrl = termsUrl;
        }
        return termsService;
    }
}
