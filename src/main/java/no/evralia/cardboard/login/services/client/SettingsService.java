/*
 * Client service tagged SETTINGS, holding a start-parking duration mode, a fee-calculator flag and
 * an extension period in minutes. Until they are set, these fields are null, false and 0.
 */
package no.evralia.cardboard.login.services.client;

public class SettingsService extends ClientService {
    public START_PARKING_DURATION startParkingDuration;

    public SettingsService() {
        super(ClientServiceType.SETTINGS);
    }

    public boolean parkingFeeCalculator;
    public int extensionPeriodMinutes;

    public enum START_PARKING_DURATION {
        USER_SELECTABLE,
        CONTINUOUS_ONLY,
    }
}
