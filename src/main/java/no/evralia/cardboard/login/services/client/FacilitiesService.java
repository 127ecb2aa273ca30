/*
 * Client service tagged FACILITIES, holding a service path and a name.
 */
package no.evralia.cardboard.login.services.client;

public class FacilitiesService extends ClientService {

    public String servicePath;
    public String name;

    public FacilitiesService() {
        super(ClientServiceType.FACILITIES);
    }
}
