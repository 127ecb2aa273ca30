/*
 * Service definition with one int version, which reads 0 when unset.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TClientServiceRealtimeFacilities implements Serializable {
    public int version;
}
