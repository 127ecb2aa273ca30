package no.evralia.cardboard.login.services.client;

/**
 * Its type is REALTIME_FACILITIES, not FACILITIES. The version starts as 0.
 */
public class RealtimeFacilitiesService extends ClientService {

    public int version;

    public RealtimeFacilitiesService() {
        super(ClientServiceType.REALTIME_FACILITIES);
    }
}
