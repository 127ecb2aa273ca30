/*
 * Callback through which a stepper reports a signed minute change to its owner.
 */
package no.evralia.cardboard.main.parking.start.time;

public interface ParkingTimePickerListener {
    void onParkingTimeChanged(int minutesChange);
}
