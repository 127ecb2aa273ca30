// Stand-in for com.google.android.gms.maps.UiSettings (Google Play services maps, not in the
// build). The stand-in map draws nothing, so it has no controls or gestures to switch.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    /**
     * Scroll, zoom, tilt and rotate gestures together.
     */
    public void setAllGesturesEnabled(boolean enabled) {
    }
}
