package no.evralia.cardboard.login.services.client;

import java.io.Serializable;

/**
 * Base of every client service. The type picks the store that ClientServicesStore saves the
 * service in. Serializable so a service can travel as an Intent extra, as FacilitiesService does.
 */
public abstract class ClientService implements Serializable {

    public final ClientServiceType type;

    protected ClientService(ClientServiceType type) {
        this.type = type;
    }
}
