// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Play services maps, not
// in the build): a marker icon, given as a bitmap or as a drawable resource id.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /**
     * Not in the real API: the bitmap, or null for a resource icon.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Not in the real API: the drawable resource id, or 0 for a bitmap icon.
     */
    public int getResourceId() {
        return resourceId;
    }
}
