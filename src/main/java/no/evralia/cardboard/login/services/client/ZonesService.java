package no.evralia.cardboard.login.services.client;

/**
 * Both paths are null until assigned. servicePath lists the zones, servicePathNearAssist suggests
 * zones near a location.
 */
public class ZonesService extends ClientService {

    public String servicePath;
    public String servicePathNearAssist;

    public ZonesService() {
        super(ClientServiceType.ZONES);
    }
}
