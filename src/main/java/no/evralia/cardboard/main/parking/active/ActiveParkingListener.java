/*
 * Callbacks that an active-parking card raises for stop, extend confirm, status check and remove;
 * the first three also pass the pressed progress button.
 */
package no.evralia.cardboard.main.parking.active;

import no.evralia.cardboard.view.BorderlessProgressButton;

public interface ActiveParkingListener {
    void onStopClicked(ActiveParkingCardView card, BorderlessProgressButton button);
    void onExtendConfirmClicked(ActiveParkingCardView card, BorderlessProgressButton button, Long extendMinutes);
    void onStatusCheckRequired(String mobiltTicketId, BorderlessProgressButton button);

    void onRemoveClicked(ActiveParkingCardView parking);
}
