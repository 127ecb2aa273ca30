/*
 * A parking service with its id, display name and client service definitions.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TParkingService implements Serializable {
    public String id;
    public String displayName;
    public TClientServiceDefinitions clientServices;
}
