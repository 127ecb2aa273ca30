// Stand-in for com.google.android.gms.maps.model.Polygon (Google Play services maps, not in the
// build): a polygon the GoogleMap stand-in keeps.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<LatLng> points;
    private final List<List<LatLng>> holes;

    public Polygon(PolygonOptions options) {
        this.points = new ArrayList<>(options.getPoints());
        this.holes = new ArrayList<>(options.getHoles());
    }

    /**
     * A copy of the outline, as the real method returns.
     */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public List<List<LatLng>> getHoles() {
        return new ArrayList<>(holes);
    }

    /** The stand-in draws nothing, so the width is not kept. */
    public void setStrokeWidth(float width) {
    }
}
