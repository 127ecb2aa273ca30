package no.evralia.cardboard.login.services;

import java.util.List;

import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.register.RegisterService;

/**
 * A parking service the account belongs to, with its client services. registerService is null
 * when the service offers no registration, and clientServices stays null until assigned.
 */
public class ParkingService {

    public final String id;
    public final String displayName;

    public RegisterService registerService;
    public List<ClientService> clientServices;

    public ParkingService(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }
}
