// Stand-in for com.google.android.gms.location.LocationServices (Google Play services, not in the
// build): the location API for GoogleApiClient and its fused location provider, which hands on to
// Android's own LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
