package no.evralia.cardboard.main.parking.zone;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so it can travel in a Bundle via ParkingZoneBundleManager; fields must stay
 * serializable too.
 */
public class ParkingZone implements Serializable {
    /**
     * Unique identifier of parking zone
     */
    public String zoneId;
    /**
     * Alternate of zoneId meant to be presented to user
     */
    public String displayId;
    /**
     * Name of parking zone, like 'Sentrum'
     */
    public String name;
    /**
     * A URL-usable name of provider
     */
    public String providerId;

    public List<ParkingZoneRegion> regions;

    public String priceInformation;

    /**
     * Information like 'Gratis etter 18:00'
     */
    public String otherInformation;

    public boolean hasFreeParking;


    public String realtimeStatus;

    /**
     * False for both null and empty regions.
     */
    public boolean hasRegions() {
        return regions != null && !regions.isEmpty();
    }


}
