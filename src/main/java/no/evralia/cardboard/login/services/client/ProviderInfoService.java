/*
 * Client service holding provider info entries, tagged PROVIDER rather than PROVIDERS. The list
 * reference is final, but the list can still be changed through it.
 */
package no.evralia.cardboard.login.services.client;

import java.util.ArrayList;

import no.evralia.cardboard.main.history.ProviderInfo;

public class ProviderInfoService extends ClientService {

    public final ArrayList<ProviderInfo> providers;

    public ProviderInfoService(ArrayList<ProviderInfo> providers) {
        super(ClientServiceType.PROVIDER);
        this.providers = providers;
    }
}
