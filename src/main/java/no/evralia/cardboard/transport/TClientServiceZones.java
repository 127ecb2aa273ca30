/*
 * Service definition holding two service path strings, which are null when unset.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TClientServiceZones implements Serializable {
    public String servicePath;
    public String servicePathNearAssist;
}
