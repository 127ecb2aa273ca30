/*
 * Serializable parking zone with ids, name, regions and text information; freeParking is false
 * unless set.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TParkingZone implements Serializable {
	
	public String providerId;
	public String zoneId;
	public String displayId;
	public String name;
	public String realtimeStatus;
	public TParkingZoneRegion[] regions;
	public String priceInformation;
	public String otherInformation;
	public boolean freeParking = false;
}
