package no.evralia.cardboard.main.charging.active.card;

import no.evralia.cardboard.main.charging.domain.ActiveCharge;

/**
 * Told when the user removes a finished charge card; the saved charge is already deleted.
 */
public interface ActiveChargeCardRemoveListener {
    void removeActiveChargeCard(ActiveCharge activeCharge);
}
