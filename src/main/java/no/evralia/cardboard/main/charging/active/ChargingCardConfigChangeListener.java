/*
 * Callback for a charging card entering or leaving edit mode, and for a change to the charge being
 * edited.
 */
package no.evralia.cardboard.main.charging.active;

import no.evralia.cardboard.main.charging.domain.ActiveCharge;

public interface ChargingCardConfigChangeListener {
    void onEditModeChanged(boolean isEdit);
    void onEditModeChargingChanged(ActiveCharge activeCharge);
}
