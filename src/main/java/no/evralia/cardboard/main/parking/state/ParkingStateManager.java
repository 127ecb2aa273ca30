/*
 * Tracks the state of one parking and tells a listener when it changes. Callers replace the
 * parking through updateParking, which checks that the id matches and then re-checks the state.
 * The last state seen is kept between calls, so the listener gets both the old and the new value.
 */
package no.evralia.cardboard.main.parking.state;

import no.evralia.cardboard.main.parking.Parking;

public class ParkingStateManager {
    private Parking parking;
    private final ParkingStateListener listener;
    private ParkingState state;

    public ParkingStateManager(Parking parking, ParkingStateListener listener) {
        this.parking = parking;
        this.listener = listener;
        // Starting as null means the first checkParkingState call always notifies, with null as
        // the old state, because findParkingState never returns null.
        this.state = null;
    }

    public void checkParkingState(){
        ParkingState newState = findParkingState(parking);
        if (newState != state)
            listener.onParkingStateChanged(state,newState);
        state = newState;
    }

    /**
     * Active wins first. Otherwise, if neither expiry nor stop is confirmed, or price is null, the
     * result is EXPIRED when the parking can be extended and AWAITING_COMPLETE when not. Any other
     * case is COMPLETED.
     */
    public static ParkingState findParkingState(Parking parking) {
        return parking.isActive() ?
                ParkingState.ACTIVE :
                (!parking.isExpiryConfirmed() && !parking.isStopConfirmed())
                        || parking.price == null ? parking.canExtend() ?
                                ParkingState.EXPIRED :
                                ParkingState.AWAITING_COMPLETE :
                                ParkingState.COMPLETED;
    }

    public void updateParking(Parking parking) {
        // Only a newer copy of the same parking may replace the tracked one.
        if(!this.parking.parkingId.equals(parking.parkingId))
            throw new IllegalStateException("Inconsistant parkingId.");

        this.parking = parking;
        checkParkingState();

    }
}
