/*
 * Single-method callback taking no arguments and returning nothing.
 */
package no.evralia.cardboard.main.parking;

public interface StopParkingCommand {

    void execute();
}
