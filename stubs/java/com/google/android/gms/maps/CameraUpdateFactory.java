// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Play services maps, not in
// the build).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return CameraUpdate.toLatLngZoom(latLng, zoom);
    }

    /**
     * Fits the bounds, with the padding in pixels on each side, into the map view.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return CameraUpdate.toBounds(bounds, CameraUpdate.MAP_SIZE, CameraUpdate.MAP_SIZE, padding);
    }

    /**
     * Fits the bounds, with the padding, into a box of the given size in pixels.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return CameraUpdate.toBounds(bounds, width, height, padding);
    }
}
