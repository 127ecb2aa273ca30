// Stand-in for com.google.android.gms.location.LocationListener (Google Play services, not in the
// build): receives the fixes of the fused location stand-in.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
