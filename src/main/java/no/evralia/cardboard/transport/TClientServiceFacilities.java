/*
 * Serializable name and service path for the facilities feature.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TClientServiceFacilities implements Serializable {
	public String name;
	public String servicePath;

}
