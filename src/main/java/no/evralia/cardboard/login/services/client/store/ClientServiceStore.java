/*
 * Serves as the base for the per-type stores. Every subclass opens the preferences file named by
 * ClientServicesStore.FILE_NAME, so all of them share one file and their keys must not collide.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import no.evralia.cardboard.login.services.client.ClientService;

public abstract class ClientServiceStore {
    protected final SharedPreferences sharedPrefs;

    public ClientServiceStore(@NonNull Context context) {
        sharedPrefs = context.getSharedPreferences(ClientServicesStore.FILE_NAME, Context.MODE_PRIVATE);
    }

    public abstract void save(ClientService service);

    /**
     * Subclasses return null when nothing usable is stored.
     */
    @Nullable
    public abstract ClientService get();

}
