// Stand-in for com.google.android.gms.maps.model.VisibleRegion (Google Play services maps, not in
// the build): the part of the world the map view shows.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
