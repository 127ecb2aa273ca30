// Stand-in for com.google.android.gms.maps.GoogleMap (Google Play services maps, not in the
// build). It draws nothing: it keeps the markers, polygons, camera, settings and listeners the
// code sets, so a test can read them back. The camera is resolved against the map view's size
// with the real map's Web Mercator projection and zoom range (2 to 21); the camera change
// listener and animation callbacks are called afterwards on the main looper, as on the real map.
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final MapFragment mapFragment;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), MIN_ZOOM);
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraChangeListener onCameraChangeListener;

    GoogleMap(MapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        return polygon;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = resolve(update);
        notifyCameraChange(null);
    }

    /**
     * Ends at once at the target; the callback, if any, gets onFinish.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        cameraPosition = resolve(update);
        notifyCameraChange(callback);
    }

    private void notifyCameraChange(final CancelableCallback callback) {
        final CameraPosition position = cameraPosition;
        mainHandler.post(() -> {
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(position);
            }
            if (callback != null) {
                callback.onFinish();
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        float density = getDensity();
        double worldSizeDp = Projection.TILE_SIZE_DP * Math.pow(2, cameraPosition.zoom);
        double halfWidth = getMapWidth() / density / 2 / worldSizeDp;
        double halfHeight = getMapHeight() / density / 2 / worldSizeDp;
        double centerX = Projection.toWorldX(cameraPosition.target.longitude);
        double centerY = Projection.toWorldY(cameraPosition.target.latitude);

        LatLng southwest = new LatLng(Projection.toLatitude(Math.min(1.0, centerY + halfHeight)),
                Projection.toLongitude(centerX - halfWidth));
        LatLng northeast = new LatLng(Projection.toLatitude(Math.max(0.0, centerY - halfHeight)),
                Projection.toLongitude(centerX + halfWidth));
        return new Projection(new VisibleRegion(new LatLngBounds(southwest, northeast)));
    }

    /** The stand-in has no location layer: its location comes to the app through LocationManager. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        this.onInfoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    /** The stand-in has no location layer, so it reports no change of its own. */
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
    }

    // Not in the real API: what a test reads back.

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(polygons);
    }

    public OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    /**
     * Not in the real API: a tap on the marker. Unless the listener returns true, the map does what
     * the real one does by default: it shows the marker's info window and centres the camera on it.
     */
    public void performMarkerClick(Marker marker) {
        if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
            animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), cameraPosition.zoom), 0, null);
        }
    }

    /**
     * Not in the real API: a tap on the marker's info window. Only a shown info window can be
     * tapped; the listener, if any, is told of it.
     */
    public void performInfoWindowClick(Marker marker) {
        if (marker.isInfoWindowShown() && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    private CameraPosition resolve(CameraUpdate update) {
        if (update.bounds == null) {
            return CameraPosition.fromLatLngZoom(update.target, clampZoom(update.zoom));
        }
        int width = update.width == CameraUpdate.MAP_SIZE ? getMapWidth() : update.width;
        int height = update.height == CameraUpdate.MAP_SIZE ? getMapHeight() : update.height;
        float density = getDensity();

        LatLngBounds bounds = update.bounds;
        double westX = Projection.toWorldX(bounds.southwest.longitude);
        double spanX = Projection.toWorldX(bounds.northeast.longitude) - westX;
        if (spanX < 0) {
            // The bounds cross the 180th meridian.
            spanX += 1.0;
        }
        double northY = Projection.toWorldY(bounds.northeast.latitude);
        double southY = Projection.toWorldY(bounds.southwest.latitude);

        double availableWidthDp = (width - 2.0 * update.padding) / density;
        double availableHeightDp = (height - 2.0 * update.padding) / density;
        float zoom;
        if (availableWidthDp > 0 && availableHeightDp > 0) {
            double zoomX = log2(availableWidthDp / (Projection.TILE_SIZE_DP * spanX));
            double zoomY = log2(availableHeightDp / (Projection.TILE_SIZE_DP * (southY - northY)));
            zoom = clampZoom((float) Math.min(zoomX, zoomY));
        } else {
            // No room to fit the bounds into: the widest view.
            zoom = MIN_ZOOM;
        }
        LatLng target = new LatLng(Projection.toLatitude((northY + southY) / 2),
                Projection.toLongitude(westX + spanX / 2));
        return CameraPosition.fromLatLngZoom(target, zoom);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private int getMapWidth() {
        View view = mapFragment.getView();
        return view != null ? view.getWidth() : 0;
    }

    private int getMapHeight() {
        View view = mapFragment.getView();
        return view != null ? view.getHeight() : 0;
    }

    private float getDensity() {
        View view = mapFragment.getView();
        return view != null ? view.getResources().getDisplayMetrics().density : 1f;
    }
}
