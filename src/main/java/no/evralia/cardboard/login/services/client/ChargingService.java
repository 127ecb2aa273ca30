package no.evralia.cardboard.login.services.client;

/**
 * hasChargingFeature starts as false, the same value ChargingFeatureStore reads when nothing was
 * saved.
 */
public class ChargingService extends ClientService {

    public boolean hasChargingFeature;

    public ChargingService() {
        super(ClientServiceType.CHARGE);
    }
}
