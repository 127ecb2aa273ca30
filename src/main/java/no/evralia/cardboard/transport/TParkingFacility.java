/*
 * Serializable facility details with address, image, coordinates and occupancy; the numeric fields
 * are boxed and may be null.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TParkingFacility implements Serializable {

    public String name;
    public String description;
    public String address;
    public String imageUrl;
    public Double lat;
    public Double lon;
    public Integer availability;
    public Integer capacity;
    public TParkingFacilityTrend trend;
    public String notification;
    public String priceInformation;
}
