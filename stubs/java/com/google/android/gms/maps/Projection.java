// Stand-in for com.google.android.gms.maps.Projection (Google Play services maps, not in the
// build): the visible region of the map at the time of GoogleMap.getProjection(). The helpers
// below are the Web Mercator projection of the real map: at zoom z the world is 256 * 2^z dp wide.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    static final double TILE_SIZE_DP = 256.0;

    private final VisibleRegion visibleRegion;

    Projection(VisibleRegion visibleRegion) {
        this.visibleRegion = visibleRegion;
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }

    /** Longitude to the world x coordinate, 0 (west edge) to 1. */
    static double toWorldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude to the world y coordinate, 0 (north edge, about 85 N) to 1 (south edge). */
    static double toWorldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return Math.max(0.0, Math.min(1.0, y));
    }

    static double toLongitude(double worldX) {
        return worldX * 360.0 - 180.0;
    }

    static double toLatitude(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }
}
