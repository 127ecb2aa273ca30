/*
 * States a parking can be in, as chosen by ParkingStateManager.findParkingState.
 */
package no.evralia.cardboard.main.parking.state;

public enum ParkingState {
    AWAITING_COMPLETE, ACTIVE, EXPIRED, COMPLETED
}
