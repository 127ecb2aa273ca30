/*
 * Holds one parking facility's data as public fields and measures its distance from a device
 * location. The class is Serializable so the bundle helper can store it with putSerializable.
 * Callers must check hasLocationData before calling getDistanceTo, because it unboxes lat and lon.
 */
package no.evralia.cardboard.main.parking.facility;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class ParkingFacility implements Serializable {
    public Integer capacity;
    public Integer availability;
    public Double lat;
    public Double lon;
    public String description;
    public String address;
    public String name;
    public String priceInformation;

    /**
     * A coordinate of zero or below counts as missing, so facilities with negative latitude or
     * longitude never report location data.
     */
    public boolean hasLocationData() {
        return hasLatitude() && hasLongitude();
    }

    private boolean hasLatitude() {
        return lat != null && lat > 0;
    }

    private boolean hasLongitude() {
        return lon != null && lon > 0;
    }

    private LatLng getLatLng() {
        return new LatLng(lat, lon);
    }

    /**
     * Location.distanceBetween writes the distance in metres into results[0]; a one-element array
     * is enough because no bearings are read back.
     */
    public float getDistanceTo(Location distanceTo) {
        LatLng latLng = getLatLng();
        float[] results = new float[1];
        Location.distanceBetween(distanceTo.getLatitude(), distanceTo.getLongitude(), latLng.latitude, latLng.longitude, results);
        return results[0];
    }

}
