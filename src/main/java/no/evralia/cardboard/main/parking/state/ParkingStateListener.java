package no.evralia.cardboard.main.parking.state;

/**
 * Told by ParkingStateManager when a parking's state changes; oldState is null on the first check.
 */
public interface ParkingStateListener {
    void onParkingStateChanged(ParkingState oldState, ParkingState newState);
}
