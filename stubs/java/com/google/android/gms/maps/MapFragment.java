// Stand-in for com.google.android.gms.maps.MapFragment (Google Play services maps, not in the
// build): a framework Fragment (android.app.Fragment, as the real one) whose view is an empty
// FrameLayout standing for the map. getMapAsync calls onMapReady on the main looper with this
// fragment's GoogleMap stand-in, the same map on every call.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    private GoogleMap googleMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (googleMap == null) {
            googleMap = new GoogleMap(this);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(googleMap));
    }
}
