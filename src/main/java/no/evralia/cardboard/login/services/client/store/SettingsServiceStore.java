/*
 * Saves the three fields of a SettingsService as separate preferences, and get always rebuilds a
 * non-null SettingsService from them, filling missing keys with defaults.
 */
package no.evralia.cardboard.login.services.client.store;

import android.content.Context;
import android.support.annotation.NonNull;

import no.evralia.cardboard.login.services.client.ClientService;
import no.evralia.cardboard.login.services.client.SettingsService;

public class SettingsServiceStore extends ClientServiceStore {

    private static final String KEY_EXTENTION_MINUTES = "KEY_EXTENTION_MINUTES";
    private static final String KEY_PARKING_FEE_CALCULATOR_ENABLED = "KEY_PARKING_FEE_CALCULATOR_ENABLED";
    private static final String KEY_START_PARKING_DURATION = "KEY_START_PARKING_DURATION";

    /**
     * Ordinal of USER_SELECTABLE, used both when saving a null service and when the duration key
     * is missing.
     */
    private final int defaultStartParking = SettingsService.START_PARKING_DURATION.USER_SELECTABLE.ordinal();

    public SettingsServiceStore(@NonNull Context context) {
        super(context);
    }

    @Override
    public void save(ClientService clientService) {
        final SettingsService settingsService = (SettingsService) clientService;
        // For a null service the defaults of 0 minutes, fee calculator off and USER_SELECTABLE are
        // written, matching the defaults get falls back to.
        sharedPrefs.edit()
                .putInt(KEY_EXTENTION_MINUTES, settingsService != null ? settingsService.extensionPeriodMinutes : 0)
                .putBoolean(KEY_PARKING_FEE_CALCULATOR_ENABLED, settingsService != null && settingsService.parkingFeeCalculator)
                .putInt(KEY_START_PARKING_DURATION, settingsService != null ? settingsService.startParkingDuration.ordinal() : defaultStartParking)
                .apply();
    }

    @Override
    public ClientService get() {
        final SettingsService settingsService = new SettingsService();
        settingsService.extensionPeriodMinutes = sharedPrefs.getInt(KEY_EXTENTION_MINUTES, 0);
        settingsService.parkingFeeCalculator = sharedPrefs.getBoolean(KEY_PARKING_FEE_CALCULATOR_ENABLED, false);
        // The enum is stored by ordinal, so reordering the START_PARKING_DURATION constants
        // changes what saved values mean, and a stored number outside values() throws
        // ArrayIndexOutOfBoundsException.
        settingsService.startParkingDuration = SettingsService.START_PARKING_DURATION.values()[sharedPrefs.getInt(KEY_START_PARKING_DURATION, defaultStartParking)];
        return settingsService;
    }
}
