package no.evralia.cardboard.main.parking.zone;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * A coordinate that can travel in a Bundle, which the map's LatLng cannot; getLatLng() gives the
 * map type.
 */
public class SerializableLatLng implements Serializable {

    private final double latitude;
    private final double longitude;

    public SerializableLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }
}
