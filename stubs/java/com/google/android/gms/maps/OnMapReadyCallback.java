// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Play services maps, not in
// the build): called by MapFragment.getMapAsync with the map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
