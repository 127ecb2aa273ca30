// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Play services maps, not
// in the build): a marker icon. The stand-in map draws nothing, so it holds no image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
