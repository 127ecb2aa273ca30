/*
 * Service definition with one flag, which reads false when not set.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TClientServiceCharging implements Serializable {
    public boolean chargingIsAvailable;
}
