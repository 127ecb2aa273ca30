/*
 * Shows parking facilities as markers on a Google map and reports taps to the hosting details
 * activity. getInstance packs the facility list and the selected facility into the arguments.
 * onActivityCreated reads them back and asks for the map only if some facility has location data
 * and Play services are available; otherwise a Play services dialog can retry the request through
 * onActivityResult. onMapReady asks for the fine location permission, then initMap sets up the
 * camera, listeners and markers, and after the first layout the camera zooms to the selected
 * facility or fits every marker. The markers list and selectedParkingFacility are shared by click
 * handling and camera updates, and the viewport methods do nothing until the map is ready.
 */
package no.evralia.cardboard.main.parking.facility.details;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tortevio.aquarius.utils.DisplayUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.parking.facility.ParkingFacility;
import no.evralia.cardboard.main.parking.facility.ParkingFacilityBundleManager;
import no.evralia.cardboard.utils.ViewTreeObserverCompat;
import no.evralia.cardboard.utils.permission.PermittedAction;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static no.evralia.cardboard.utils.permission.PermissionGuard.safeExecute;

public class ParkingFacilityMapFragment extends MapFragment implements OnMapReadyCallback, GoogleMap.OnMapClickListener, GoogleMap.OnInfoWindowClickListener {
    /**
     * Default camera centre and zoom, set in initMap before the layout-driven camera update in
     * spanRegions replaces them.
     */
    public static final double NORWAY_LATITUDE_CENTER = 66.390361;
    public static final double NORWAY_LONGITUDE_CENTER = 14.407196;
    public static final float NORWAY_ZOOM_LEVEL = 4.0f;
    /**
     * Zoom used when the camera centres on the selected facility.
     */
    public static final float MAX_ZOOM_LEVEL = 16.0f;
    /**
     * These two request codes keep the Play services resolution result and the permission result
     * apart in the two result callbacks.
     */
    public static final int REQUEST_CODE_GOOGLE_PLAY_SERVICES = 1;
    public static final int REQUEST_CODE_LOCATION_PERMISSION = 2;

    private static final int CAMERA_ANIMATION_TIME = 350;
    private static final int MAP_PADDING_IN_DP = 50;
    /**
     * Null until onMapReady; the public viewport methods check it, while the listeners and initMap
     * only run after it is set.
     */
    private GoogleMap googleMap;
    private Location myLocation;
    private ParkingFacility selectedParkingFacility;
    private float availableHeightFactor = 1f;
    /**
     * Holds only the markers actually added, so a facility that fails the coordinate checks has no
     * entry here; used for the info-window lookup and for the camera bounds.
     */
    private List<Marker> markers = new ArrayList<>();
    private List<ParkingFacility> parkingFacilities = new ArrayList<>();

    /**
     * The list is copied into a new ArrayList, the type handed to addParkingFacility, so the
     * caller may pass any List implementation.
     */
    public static ParkingFacilityMapFragment getInstance(List<ParkingFacility> parkingFacilities, ParkingFacility selectedParkingFacility) {
        Bundle args = ParkingFacilityBundleManager.createBundle(selectedParkingFacility, null);
        ArrayList<ParkingFacility> parkingFacilityList = new ArrayList<>(parkingFacilities);
        ParkingFacilityBundleManager.addParkingFacility(args, parkingFacilityList);
        ParkingFacilityMapFragment f = new ParkingFacilityMapFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both values must be read before the check below, which iterates parkingFacilities.
        setParkingFacilitiesList();
        setSelectedParkingFacility();

        // Short-circuit order matters: Play services are checked, and a dialog possibly shown,
        // only when at least one facility has location data. If either test fails the map is not
        // requested here and onMapReady does not run from this path.
        if (hasFacilityWithLocationData() && checkMapSupport()) {
            getMapAsync(this);
        }
    }

    private void setParkingFacilitiesList() {
        parkingFacilities = ParkingFacilityBundleManager.extractParkingFacilityList(getArguments());
    }

    private void setSelectedParkingFacility() {
        selectedParkingFacility = ParkingFacilityBundleManager.extractParkingFacility(getArguments());
    }

    private boolean hasFacilityWithLocationData() {
        for (ParkingFacility parkingFacility : parkingFacilities) {
            if (parkingFacility.hasLocationData()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only on SUCCESS. For a user-resolvable error it shows the Play services dialog,
     * whose outcome returns to onActivityResult under REQUEST_CODE_GOOGLE_PLAY_SERVICES; in every
     * failing case it returns false so the map is not requested yet.
     */
    private boolean checkMapSupport() {
        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        final int result = googleAPI.isGooglePlayServicesAvailable(getActivity());
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(getActivity(), result, REQUEST_CODE_GOOGLE_PLAY_SERVICES)
                        .show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK for the Play services code retries the map request; any other request code
        // goes to the superclass.
        switch (requestCode) {
            case REQUEST_CODE_GOOGLE_PLAY_SERVICES:
                if (resultCode == Activity.RESULT_OK) {
                    getMapAsync(this);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The permission request is asynchronous, so initMap runs at once with the permission held
        // now; a later grant or denial updates the my-location layer in
        // onRequestPermissionsResult.
        checkFineLocationPermission();
        initMap();
    }

    private void checkFineLocationPermission() {
        if (!hasLocationPermission()) {
            requestLocationPermission();
        }
    }

    private boolean hasLocationPermission() {
        final int result = ContextCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        // On M and later the fragment's own requestPermissions is used, so the answer is delivered
        // to this fragment's onRequestPermissionsResult; below M the request goes through the
        // activity via ActivityCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{ACCESS_FINE_LOCATION},
                    REQUEST_CODE_LOCATION_PERMISSION);
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{ACCESS_FINE_LOCATION},
                    REQUEST_CODE_LOCATION_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_LOCATION_PERMISSION:
                // An empty grantResults array, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onFineLocationGranted();
                } else {
                    onFineLocationDenied();
                }
                break;
            default:
                break;
        }
    }

    private void onFineLocationGranted() {
        safeExecute(new PermittedAction() {
            @Override
            public void execute() {
                googleMap.setMyLocationEnabled(true);
            }
        });
    }

    private void onFineLocationDenied() {
        safeExecute(new PermittedAction() {
            @Override
            public void execute() {
                googleMap.setMyLocationEnabled(false);
            }
        });
    }

    private void initMap() {

        safeExecute(new PermittedAction() {
            @Override
            public void execute() {
                // The layer is switched on only when the permission is already held at this point.
                googleMap.setMyLocationEnabled(hasLocationPermission());
            }
        });

        // Starts from the fixed default view; spanRegions replaces it once the view has a size.
        final CameraUpdate cameraUpdate = createNorwayCameraUpdate();
        googleMap.moveCamera(cameraUpdate);
        googleMap.setOnMyLocationChangeListener(createLocationChangeListener());
        googleMap.setOnMarkerClickListener(createMarkerClickListener());
        googleMap.setOnMapClickListener(this);
        googleMap.setOnCameraChangeListener(createCameraChangeListener());
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.setOnInfoWindowClickListener(this);
        // Markers must exist before showInfoWindowForSelectedFacility, which searches the markers
        // list.
        for (ParkingFacility parkingFacility : parkingFacilities) {
            addFacilityMarkers(parkingFacility);
        }
        showInfoWindowForSelectedFacility();
        // Deferred until layout because a newLatLngBounds update with padding needs the map to
        // have a size.
        spanRegions();
    }

    private CameraUpdate createNorwayCameraUpdate() {
        LatLng norwayCenterLatLng = new LatLng(NORWAY_LATITUDE_CENTER, NORWAY_LONGITUDE_CENTER);
        return CameraUpdateFactory.newLatLngZoom(
                norwayCenterLatLng, NORWAY_ZOOM_LEVEL);
    }

    @NonNull
    private GoogleMap.OnMyLocationChangeListener createLocationChangeListener() {
        return new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                myLocation = location;
            }
        };
    }

    @NonNull
    private GoogleMap.OnMarkerClickListener createMarkerClickListener() {
        return new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Marker taps reuse onMapClick with the marker's own position, so the
                // exact-equality lookup can match. Returning false keeps the map's default
                // behaviour of opening the info window and moving to the marker.
                ParkingFacilityMapFragment.this.onMapClick(marker.getPosition());
                return false;
            }
        };
    }

    @Override
    public void onMapClick(LatLng position) {
        ParkingFacility clickedParkingFacility = getFacilityForPosition(position);

        if (clickedParkingFacility != null) {
            setSelectedParkingFacility(clickedParkingFacility);
        }
    }

    private void addFacilityMarkers(ParkingFacility parkingFacility) {
        // Both coordinates must be strictly positive, so a facility at lat 59.9, lon -0.1, or one
        // with a coordinate of 0, gets no marker even when hasLocationData is true.
        if (parkingFacility.hasLocationData() && hasValidLatLngValues(parkingFacility)) {

            LatLng position = new LatLng(parkingFacility.lat, parkingFacility.lon);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(position)
                    .title(parkingFacility.name)
                    .snippet(createSubtitle(parkingFacility))
                    .icon(BitmapDescriptorFactory.fromBitmap(getBitmapFromVectorDrawable(R.drawable.ic_map_marker_parking)));
            Marker marker = googleMap.addMarker(markerOptions);
            // Centres the icon on the coordinate instead of the default bottom-centre anchor.
            marker.setAnchor(.5f, .5f);
            markers.add(marker);
        }
    }

    private boolean hasValidLatLngValues(ParkingFacility parkingFacility) {
        return parkingFacility.lat > 0 && parkingFacility.lon > 0;
    }

    /**
     * With availability, intValue fills the format string and drops any fraction, so 12.7 appears
     * as 12. Without it the address is used, or an empty string, so the snippet is never null.
     */
    private String createSubtitle(ParkingFacility parkingFacility) {
        if (parkingFacility.availability != null) {
            return String.format(
                    getActivity().getBaseContext().getString(R.string.parking_facility_availabilty_info_sub_title),
                    String.valueOf(parkingFacility.availability.intValue()));
        } else {
            return parkingFacility.address != null ? parkingFacility.address : "";
        }
    }

    /**
     * Draws the drawable at its intrinsic size into an ARGB_8888 bitmap, because
     * BitmapDescriptorFactory takes a bitmap rather than a vector drawable. Below Lollipop the
     * drawable is wrapped with DrawableCompat and mutated first.
     */
    public Bitmap getBitmapFromVectorDrawable(int drawableId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(getActivity().getBaseContext(), drawableId);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable's bounds start empty, so without this it would draw nothing onto the canvas.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void showInfoWindowForSelectedFacility() {
        if (selectedParkingFacility != null) {
            for (Marker marker : markers) {
                // Matches by LatLng equality with the selected facility's coordinates; only
                // markers whose coordinates passed the checks in addFacilityMarkers can match.
                if (marker.getPosition().equals(getLatlongForSelected())) {
                    marker.showInfoWindow();
                }
            }
        }
    }

    /**
     * Relies on the selected facility's lat and lon being non-null.
     */
    private LatLng getLatlongForSelected() {
        return new LatLng(selectedParkingFacility.lat, selectedParkingFacility.lon);
    }

    /**
     * Returns the first facility in list order whose coordinates equal the position, or null when
     * the list is null or nothing matches.
     */
    private ParkingFacility getFacilityForPosition(LatLng position) {
        if (parkingFacilities != null) {
            for (ParkingFacility facility : parkingFacilities) {
                if (positionIsSameAsFacility(position, facility)) {
                    return facility;
                }
            }
        }
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        showSlidingPanel();
    }

    /**
     * Only has an effect when the host is ParkingFacilityDetailsActivity; otherwise an info-window
     * tap does nothing.
     */
    private void showSlidingPanel() {
        Activity activity = getActivity();
        if (activity instanceof ParkingFacilityDetailsActivity) {
            ParkingFacilityDetailsActivity parkingFacilityDetailsActivity = (ParkingFacilityDetailsActivity) activity;
            parkingFacilityDetailsActivity.anchorSlidingPanel();
        }
    }

    /**
     * Compares the values with exact double equality. Marker positions are built from the same
     * values, so they match unless LatLng normalised them, for example a longitude outside -180 to
     * 180.
     */
    private boolean positionIsSameAsFacility(LatLng position, ParkingFacility facility) {
        boolean hasLocation = facility.hasLocationData();
        if (hasLocation) {
            double latitude = position.latitude;
            double longitude = position.longitude;
            boolean isForSameLatitude = facility.lat.doubleValue() == latitude;
            boolean isForSameLongitude = facility.lon.doubleValue() == longitude;
            return isForSameLatitude && isForSameLongitude;
        }
        return false;
    }

    /**
     * Updates the shared field and passes it to the host activity; the camera is not moved here.
     */
    private void setSelectedParkingFacility(ParkingFacility parkingFacility) {
        selectedParkingFacility = parkingFacility;
        Activity activity = getActivity();
        if (activity instanceof ParkingFacilityDetailsActivity) {
            ParkingFacilityDetailsActivity parkingFacilityDetailsActivity = (ParkingFacilityDetailsActivity) activity;
            parkingFacilityDetailsActivity.setSelectedParkingFacility(selectedParkingFacility);
        }
    }

    @NonNull
    private GoogleMap.OnCameraChangeListener createCameraChangeListener() {
        return new GoogleMap.OnCameraChangeListener() {

            private float currentZoom = -1;

            @Override
            public void onCameraChange(CameraPosition position) {
            }
        };
    }

    /**
     * If there is no view yet nothing is scheduled. The listener removes itself after its first
     * call, so the camera is positioned once per call of this method.
     */
    private void spanRegions() {
        final View view = getView();
        if (view != null) {
            ViewTreeObserver vto = view.getViewTreeObserver();
            // Position the camera once the map view has been laid out
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updateCamera(false);
                    ViewTreeObserverCompat.removeOnGlobalLayoutListener(getView(), this);
                }
            });
        }
    }

    private void updateCamera(boolean animate) {
        CameraUpdate cameraUpdate = updateCameraPosition();
        if (animate) {
            googleMap.animateCamera(cameraUpdate, CAMERA_ANIMATION_TIME, null);
        } else {
            googleMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * A selected facility gives a centred update at MAX_ZOOM_LEVEL; with none, the camera fits
     * every marker.
     */
    private CameraUpdate updateCameraPosition() {
        CameraUpdate newCameraPosition;
        if (selectedParkingFacility != null) {
            newCameraPosition = CameraUpdateFactory.newLatLngZoom(new LatLng(selectedParkingFacility.lat, selectedParkingFacility.lon), MAX_ZOOM_LEVEL);
        } else {
            newCameraPosition = getMarkerBounds();
        }
        return newCameraPosition;
    }

    /**
     * LatLngBounds.Builder.build needs at least one included point, so this path relies on markers
     * being non-empty. MAP_PADDING_IN_DP is converted to pixels for the edge padding.
     */
    private CameraUpdate getMarkerBounds() {
        int padding = DisplayUtils.dpToPixels(getResources(), MAP_PADDING_IN_DP);
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (Marker marker : markers) {
            boundsBuilder.include(marker.getPosition());
        }
        LatLngBounds bounds = boundsBuilder.build();

        return CameraUpdateFactory.newLatLngBounds(bounds, padding);
    }

    /**
     * Stores the factor, locks all gestures and recentres, animating only when asked; before the
     * map is ready the call is ignored and the factor is not stored.
     */
    public void onMapViewPortMinimized(float factor, boolean animate) {
        if (googleMap != null) {
            availableHeightFactor = factor;
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            updateCamera(animate);
        }
    }

    /**
     * Re-enables gestures and always animates the recentring over CAMERA_ANIMATION_TIME ms;
     * ignored before the map is ready.
     */
    public void onMapViewPortMaximized(float factor) {
        if (googleMap != null) {
            availableHeightFactor = factor;
            googleMap.getUiSettings().setAllGesturesEnabled(true);
            updateCamera(true);
        }
    }

}
