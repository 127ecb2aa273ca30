package no.evralia.cardboard.login.services.client;

/**
 * The field starts as false, while ParkingFeatureStore reads a missing value as true.
 */
public class ParkingFeatureService extends ClientService {

    public boolean hasParkingFeature;

    public ParkingFeatureService() {
        super(ClientServiceType.FEATURE);
    }
}
