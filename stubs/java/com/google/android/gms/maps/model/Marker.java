// Stand-in for com.google.android.gms.maps.model.Marker (Google Play services maps, not in the
// build): a marker the GoogleMap stand-in keeps. As on the real map, at most one marker of a map
// shows its info window.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> mapMarkers;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private boolean infoWindowShown;

    /**
     * @param mapMarkers the markers of the same map, whose info windows showInfoWindow hides
     */
    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        this.mapMarkers = mapMarkers;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The stand-in draws no icon, so the anchor is not kept. */
    public void setAnchor(float anchorU, float anchorV) {
    }

    /** The stand-in draws no icon, so the alpha is not kept. */
    public void setAlpha(float alpha) {
    }

    public void showInfoWindow() {
        for (Marker marker : mapMarkers) {
            marker.infoWindowShown = false;
        }
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
