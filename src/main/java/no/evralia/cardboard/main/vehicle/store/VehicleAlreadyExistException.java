/*
 * Signals that a vehicle with the same registration number is already stored, and carries that
 * stored vehicle for the caller.
 */
package no.evralia.cardboard.main.vehicle.store;

import no.evralia.cardboard.main.vehicle.Vehicle;

public class VehicleAlreadyExistException extends Exception {
    private final Vehicle found;

    public VehicleAlreadyExistException(final Vehicle found) {
        this.found = found;
    }

    public Vehicle getFoundVehicle() {
        return found;
    }
}
