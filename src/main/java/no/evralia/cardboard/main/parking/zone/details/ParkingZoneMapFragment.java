/*
 * Shows parking zones as blue polygons on a Google map, frames the camera around them and lets a
 * tap on a zone select it. Arguments go through onActivityCreated, and the map loads only when
 * some zone has regions and Play Services are available. onMapReady then requests location
 * permission and runs initMap, which draws one polygon and centre marker per region into
 * polyContainers and fits the camera after the first layout. Map clicks, marker clicks, zoom
 * changes and the hosting screen's viewport calls all read that shared container list and the
 * current selection.
 */
package no.evralia.cardboard.main.parking.zone.details;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.parking.zone.ParkingZone;
import no.evralia.cardboard.main.parking.zone.ParkingZoneBundleManager;
import no.evralia.cardboard.main.parking.zone.ParkingZoneRegion;
import no.evralia.cardboard.main.parking.zone.ParkingZoneRegionPolygon;
import no.evralia.cardboard.main.parking.zone.SerializableLatLng;
import no.evralia.cardboard.utils.ViewTreeObserverCompat;
import no.evralia.cardboard.utils.color.ColorModifier;
import no.evralia.cardboard.utils.permission.PermissionGuard;

public class ParkingZoneMapFragment extends MapFragment implements OnMapReadyCallback, GoogleMap.OnMapClickListener
{


	/**
	 * Request codes passed to the Play Services error dialog and to the permission request, so the
	 * result callbacks can tell the two apart.
	 */
	public static final int REQUEST_CODE_GOOGLE_PLAY_SERVICES = 1;
	public static final int REQUEST_CODE_LOCATION_PERMISSION = 2;
	/**
	 * Passed to animateCamera as a duration in milliseconds.
	 */
	private static final int CAMERA_ANIMATION_TIME = 350;
	private static final int MAP_PADDING_IN_DP = 20;
	/**
	 * Fallback camera used when there are no bounds to fit and no location to zoom to.
	 */
	public static final float NORWAY_ZOOM_LEVEL = 4f;
	public static final double NORWAY_LONGITUDE_CENTER = 14.407196;
	public static final double NORWAY_LATITUDE_CENTER = 66.390361;
	/**
	 * Zoom used when the camera centres on the user's location alone.
	 */
	public static final float MAX_ZOOM_LEVEL = 16f;


	/**
	 * Stays null until onMapReady, so the public viewport methods do nothing before the map is
	 * ready or when it was never requested.
	 */
	private GoogleMap googleMap;
	/**
	 * Bounds of the drawn outlines, and the same bounds stretched to include the last known user
	 * location; both are rebuilt on each camera update.
	 */
	private LatLngBounds currentMapBounds;
	private LatLngBounds currentMapBoundsWithMyLocation;
	/**
	 * Last fix reported by the my-location listener; null until the map reports one.
	 */
	private Location myLocation;
	private List<ParkingZone> parkingZones = new ArrayList<>();
	private ParkingZone selectedParkingZone;
	private int polygonStrokeWidth;
	private int polygonStrokeWidthSelected;
	/**
	 * Share of the view height the camera may use when fitting bounds; 1 means the full height.
	 */
	private float availableHeightFactor = 1f;
	/**
	 * One entry per drawn region, created in initMap before any polygon is added.
	 */
	private ArrayList<PolyContainer> polyContainers;


	/**
	 * Packs the selected zone (which may be null) and a copy of the list into the arguments, which
	 * onActivityCreated reads back.
	 */
	public static ParkingZoneMapFragment getInstance(List<ParkingZone> parkingZones, ParkingZone parkingZone) {
		Bundle args = ParkingZoneBundleManager.createBundle(parkingZone);
		ParkingZoneBundleManager.addParkingZoneList(args, new ArrayList<>(parkingZones));
		ParkingZoneMapFragment fragment = new ParkingZoneMapFragment();
		fragment.setArguments(args);
		return fragment;
	}


	@Override public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
		setParkingZonesList();
		setSelectedParkingZone();

		// If this check fails, getMapAsync is not called and googleMap stays null.
		if (haveZoneWithRegions() && checkMapSupport()) {
			initPolygonStrokeDimens();
			getMapAsync(this);
		}
	}


	private void setParkingZonesList() {
		parkingZones = ParkingZoneBundleManager.extractParkingZoneList(getArguments());
	}

	private void setSelectedParkingZone() {
		selectedParkingZone = ParkingZoneBundleManager.extractParkingZone(getArguments());
	}


	private boolean haveZoneWithRegions() {
        for (ParkingZone zone : parkingZones) {
            if (zone.hasRegions()) { return true; }
        }
        return false;
	}


	/**
	 * Returns false whenever Play Services are not in a usable state; if the user can fix it, an
	 * error dialog is shown whose result arrives in onActivityResult.
	 */
	private boolean checkMapSupport() {
		boolean supported = true;
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(getActivity());
		if (result != ConnectionResult.SUCCESS) {
			if (googleAPI.isUserResolvableError(result)) {
				googleAPI.getErrorDialog(getActivity(), result, REQUEST_CODE_GOOGLE_PLAY_SERVICES).show();
			}
			supported = false;
		}
		return supported;
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_GOOGLE_PLAY_SERVICES:
				if (resultCode == Activity.RESULT_OK) {
					// Services became usable after the dialog, so the map load that was skipped
					// earlier is started now.
					getMapAsync(this);
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}


	private void initPolygonStrokeDimens() {
		polygonStrokeWidth = DisplayUtils.dpToPixels(getResources(), 0);
		polygonStrokeWidthSelected = DisplayUtils.dpToPixels(getResources(), 2);
	}

	/**
	 * The permission request is asynchronous, so initMap applies the current grant state at once
	 * and onRequestPermissionsResult changes it later.
	 */
	@Override public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		checkFineLocationPermission();
		initMap();
	}


	private void checkFineLocationPermission() {
		if (!hasLocationPermission()) {
			requestLocationPermission();
		}
	}


	private boolean hasLocationPermission() {
		int result = ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.ACCESS_FINE_LOCATION);
		return result == PackageManager.PERMISSION_GRANTED;
	}


	private void requestLocationPermission() {
		requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION_PERMISSION);
	}


	@Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                     @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_LOCATION_PERMISSION:
				// An empty result array means the request was cancelled, and it is treated as a
				// denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					onFineLocationGranted();
				} else {
					onFineLocationDenied();
				}
				break;
			default:
		}

	}

	private void onFineLocationGranted() {
		PermissionGuard.safeExecute(() -> googleMap.setMyLocationEnabled(true));
	}

	private void onFineLocationDenied() {
		PermissionGuard.safeExecute(() -> googleMap.setMyLocationEnabled(false));
	}


	/**
	 * Moves to the national fallback view at once, because fitting to bounds must wait until the
	 * view has a size.
	 */
	private void initMap() {
		PermissionGuard.safeExecute(() -> googleMap.setMyLocationEnabled(hasLocationPermission()));
		googleMap.moveCamera(createNorwayCameraUpdate());
		googleMap.setOnMyLocationChangeListener(createLocationChangeListener());
		googleMap.setOnMarkerClickListener(createMarkerClickListener());
		googleMap.setOnMapClickListener(this);
		googleMap.setOnCameraChangeListener(createCameraChangeListener());
		googleMap.getUiSettings().setZoomControlsEnabled(false);

        polyContainers = new ArrayList<>();

		// With a selection, only that zone's regions are drawn; otherwise every zone in the list
		// is drawn.
		if (selectedParkingZone != null) {
			addZonePolygon(selectedParkingZone);
		} else {
            for (ParkingZone zone : parkingZones) {
                addZonePolygon(zone);
            }
		}
		// Defers the bounds fit until after layout, since the bounds update uses the view's width
		// and height.
		spanRegions();

	}


	private CameraUpdate createNorwayCameraUpdate() {
		return CameraUpdateFactory.newLatLngZoom(new LatLng(NORWAY_LATITUDE_CENTER,
				NORWAY_LONGITUDE_CENTER), NORWAY_ZOOM_LEVEL);
	}

	/**
	 * Only stores the fix; the camera is not moved when the location changes.
	 */
	@NonNull private GoogleMap.OnMyLocationChangeListener createLocationChangeListener() {
		return location -> myLocation = location;
	}

	@NonNull private GoogleMap.OnMarkerClickListener createMarkerClickListener() {
		// Treats a marker tap as a map tap at the marker's position, so tapping a region's centre
		// marker selects its zone.
		return marker -> {
			onMapClick(marker.getPosition());
			//triggers app default behavior (center marker at top of map and show info window)
			return false;
		};
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Taps outside every zone leave the current selection unchanged.
		ParkingZone parkingZone = getZoneForPosition(latLng);
		if (parkingZone != null) {
			setSelectedParkingZone(parkingZone);
		}
	}


	/**
	 * Tests only region outlines, with straight edges (geodesic false). The first region that
	 * contains the point ends the loop, and a zone without regions never matches.
	 */
	private boolean positionIsInZone(LatLng position, ParkingZone parkingZone){
		boolean inZone = false;
		if (parkingZone.hasRegions())
		{
			for (int i = 0; i < parkingZone.regions.size(); i++)
			{
				ParkingZoneRegion region = parkingZone.regions.get(i);
				if (region.outline != null && region.outline.coordinates != null)
				{
					List<LatLng> polyOutline = toLatLngList(region.outline.coordinates);
					if (PolyUtil.containsLocation(position, polyOutline, false))
					{
						return true;
					}
				}
			}
		}
		return inZone;
	}


	/**
	 * Returns a new mutable list, empty when there are no coordinates; the input list itself must
	 * not be null.
	 */
	private List<LatLng> toLatLngList(List<SerializableLatLng> coordinates) {
		LatLng[] latLngArray = toLatLngArray(coordinates);
		return (latLngArray != null && latLngArray.length > 0) ? new ArrayList<>(
				Arrays.asList(latLngArray)) : new ArrayList<>();
	}


	private LatLng[] toLatLngArray(List<SerializableLatLng> coordinates) {
		LatLng[] latLngArray = new LatLng[coordinates.size()];
		for (int i = 0; i < coordinates.size(); i++) {
			latLngArray[i] = coordinates.get(i).getLatLng();
		}
		return latLngArray;
	}


	/**
	 * Zones are checked in list order, so where zones overlap the first one containing the point
	 * wins.
	 */
	private ParkingZone getZoneForPosition(LatLng position)
	{
		ParkingZone resultZone = null;
		if (parkingZones != null)
		{
			for (ParkingZone zone : parkingZones)
			{
				if (positionIsInZone(position, zone))
				{
					resultZone = zone;
					break;
				}
			}
		}
		return resultZone;
	}

	/**
	 * One zone can own several polygons, one per region, so every container whose zone id matches
	 * gets the thick stroke and all others get the thin one. A host of type
	 * ParkingZoneDetailsActivity is then told about the new selection.
	 */
	private void setSelectedParkingZone(ParkingZone parkingZone) {
		selectedParkingZone = parkingZone;
		for (PolyContainer polyContainer : polyContainers) {
			adjustPolygonStroke(polyContainer.polygon, polyContainer.zoneId.equals(parkingZone.zoneId));
		}
		Activity activity = getActivity();
		if (activity instanceof ParkingZoneDetailsActivity){
			((ParkingZoneDetailsActivity) activity).setSelectedParkingZone(selectedParkingZone);
		}
	}


	private void adjustPolygonStroke(Polygon polygon, boolean selected) {
		polygon.setStrokeWidth(selected ? polygonStrokeWidthSelected : polygonStrokeWidth);
	}

	@NonNull private GoogleMap.OnCameraChangeListener createCameraChangeListener() {
		// currentZoom starts at -1, so the first camera change always runs the marker visibility
		// pass; after that, pans without a zoom change skip it.
		return new GoogleMap.OnCameraChangeListener() {
			private float currentZoom = -1;

			@Override public void onCameraChange(CameraPosition pos) {
				if (pos.zoom != currentZoom) {
					onCameraZoomChange(pos);
				}
			}

			private void onCameraZoomChange(CameraPosition pos) {
				currentZoom = pos.zoom;
				double totalSquareMeters = getVisibleMapAreaSquareMeters();
                // A region that covers enough of the screen to be seen hides its marker, and a
                // smaller one shows the marker so it can still be found and tapped.
                for (PolyContainer polyContainer : polyContainers) {
                    if (polygonIsLargeOnScreen((polyContainer), totalSquareMeters)) {
                        polyContainer.marker.setAlpha(0f);
                    } else {
                        polyContainer.marker.setAlpha(1f);
                    }
                }
			}
		};
	}


	/**
	 * A region counts as large when its spherical area is at least 0.1 percent of the visible
	 * area. For example, a visible area of 10,000,000 square metres and a polygon of 10,000 square
	 * metres give 0.1 percent, so the polygon is large.
	 */
	private boolean polygonIsLargeOnScreen(PolyContainer polyContainer, double totalSquareMeters) {
		double polySquareMeters = SphericalUtil.computeArea(polyContainer.polygon.getPoints());
		double percentage = (100 * polySquareMeters) / (totalSquareMeters);
		return percentage >= 0.1d;
	}


	/**
	 * Treats the visible region as a rectangle: the width is measured along the north edge from
	 * the north-west corner to the north-east one, and the height along the west edge down to the
	 * south-west corner. The first element of each result array holds the distance in metres.
	 */
	private double getVisibleMapAreaSquareMeters() {
		LatLngBounds bounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
		LatLng nw = new LatLng(bounds.northeast.latitude, bounds.southwest.longitude);
		LatLng ne = bounds.northeast;
		LatLng sw = bounds.southwest;

		float[] widthFloats = new float[3];
		Location.distanceBetween(nw.latitude, nw.longitude, ne.latitude, ne.longitude, widthFloats);
		float width = widthFloats[0];

		float[] heightFloats = new float[3];
		Location.distanceBetween(nw.latitude, nw.longitude, sw.latitude, sw.longitude, heightFloats);

		float height = heightFloats[0];

		return width * height;
	}


	private void addZonePolygon(ParkingZone parkingZone) {
		if (parkingZone.regions!= null) {
            for (ParkingZoneRegion region : parkingZone.regions) {
                // A region without an outline is skipped, so later regions of this zone are still
                // drawn.
                if (region.outline == null) { continue; }

                // Each container ties one region's polygon and marker to the zone id, which is
                // what selection and zoom handling match on.
                final PolyContainer polyContainer = new PolyContainer();
                polyContainer.zoneId = parkingZone.zoneId;
                PolygonOptions polygonOptions = createPolygon(region, isSelectedZone(parkingZone));
                polyContainer.polygon = googleMap.addPolygon(polygonOptions);

                // The marker sits at the centre of the outline's bounding box. The outline must
                // have at least one coordinate, because the min and max helpers read element 0.
                final LatLng center = findCenterOfCoordinates(toLatLngList(region.outline.coordinates));
                final MarkerOptions markerOptions = new MarkerOptions()
                        .position(center)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_zone_map_marker));
                final Marker marker = googleMap.addMarker(markerOptions);
                // Anchors the icon at its middle, so the icon's centre lands on the computed
                // point.
                marker.setAnchor(0.5f, 0.5f);
                polyContainer.marker = marker;
                polyContainers.add(polyContainer);
            }
        }
	}


	private boolean isSelectedZone(ParkingZone parkingZone) {
		return selectedParkingZone != null && selectedParkingZone.zoneId.equals(parkingZone.zoneId);
	}

	private PolygonOptions createPolygon(ParkingZoneRegion region, boolean selected) {
		final int polygonStrokeColor = ContextCompat.getColor(getActivity(), R.color.blue);
		// The fill is derived from the stroke colour through ColorModifier, so the stroke and fill
		// stay the same hue.
		final int polygonFillColor = ColorModifier.setTransparency(polygonStrokeColor, 70);
		PolygonOptions polygonOptions = new PolygonOptions();
		polygonOptions.add(toLatLngArray(region.outline.coordinates));
		polygonOptions.fillColor(polygonFillColor);
		polygonOptions.strokeColor(polygonStrokeColor);
		polygonOptions.strokeWidth(selected ? polygonStrokeWidthSelected : polygonStrokeWidth);
		addHoles(region, polygonOptions);
		return polygonOptions;
	}


	private void addHoles(ParkingZoneRegion region, PolygonOptions polygonOptions) {
		if (region.holes != null) {
            for (ParkingZoneRegionPolygon holeRegion : region.holes) {
                polygonOptions.addHole(toLatLngList(holeRegion.coordinates));
            }
		}
	}

	/**
	 * x is latitude and y is longitude here. For example, latitudes 59.0 to 60.0 and longitudes
	 * 10.0 to 11.0 give the centre (59.5, 10.5).
	 */
	private LatLng findCenterOfCoordinates(List<LatLng> coordinates) {
		double xMin = findXMin(coordinates);
		double xMax = findXMax(coordinates);
		double yMin = findYMin(coordinates);
		double yMax = findYMax(coordinates);
		return new LatLng((xMin + xMax) / 2, (yMin + yMax) / 2);
	}


	private double findYMax(List<LatLng> coordinates) {
		double yMax = coordinates.get(0).longitude;
        for (LatLng latLong : coordinates) {
            if (latLong.longitude > yMax) {
                yMax = latLong.longitude;
            }
        }
		return yMax;
	}


	private double findYMin(List<LatLng> coordinates) {
		double yMin = coordinates.get(0).longitude;
        for (LatLng latLong : coordinates) {
            if (latLong.longitude < yMin) {
                yMin = latLong.longitude;
            }
        }
		return yMin;
	}


	private double findXMax(List<LatLng> coordinates) {
		double xMax = coordinates.get(0).latitude;
        for (LatLng latLong : coordinates) {
            if (latLong.latitude > xMax) {
                xMax = latLong.latitude;
            }
        }
		return xMax;
	}


	private double findXMin(List<LatLng> coordinates) {
		double xMin = coordinates.get(0).latitude;
        for (LatLng latLong : coordinates) {
            if (latLong.latitude < xMin) {
                xMin = latLong.latitude;
            }
        }
		return xMin;
	}


	private void spanRegions() {
		if (getView() != null) {
			ViewTreeObserver viewTreeObserver = getView().getViewTreeObserver();
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				// Runs once: the listener removes itself after the first layout, so later layouts
				// don't reset the camera the user has moved.
				@Override public void onGlobalLayout() {
					updateCamera(false, false);
					ViewTreeObserverCompat.removeOnGlobalLayoutListener(getView(), this);
				}
			});
		}
	}


	private void updateCurrentLatLngBounds() {
		LatLngBounds.Builder latLngBoundsBuilder = LatLngBounds.builder();

		if (selectedParkingZone != null) {
			addRegions(latLngBoundsBuilder, selectedParkingZone);
		} else {
            for (ParkingZone zone : parkingZones) {
                addRegions(latLngBoundsBuilder, zone);
            }
		}
		// If no outline added a point, build throws and currentMapBounds keeps whatever value it
		// had before.
		try {
			currentMapBounds = latLngBoundsBuilder.build();
		} catch (IllegalStateException e) {
			//thrown when no points were included in the builder
		}

		// Reuses the same builder, so these bounds are the zone bounds extended by the user's
		// position.
		if (myLocation != null) {
			latLngBoundsBuilder.include(toLatLng(myLocation));
			currentMapBoundsWithMyLocation = latLngBoundsBuilder.build();
		}
	}


	private LatLng toLatLng(Location myLocation) {
		return new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
	}


	private void addRegions(LatLngBounds.Builder latLngBoundsBuilder, ParkingZone parkingZone) {
		if (parkingZone.regions != null) {
            for (ParkingZoneRegion region : parkingZone.regions) {
                if (region.outline != null) {
                    List<LatLng> coordinates = toLatLngList(region.outline.coordinates);
                    for (LatLng latLng : coordinates) {
                        latLngBoundsBuilder.include(latLng);
                    }
                }
            }
		}
	}


	private void updateCamera(boolean animate, boolean showLocation) {
		CameraUpdate cameraUpdate = createCameraUpdate(showLocation);
		if (animate) {
			googleMap.animateCamera(cameraUpdate, CAMERA_ANIMATION_TIME, null);
		} else {
			googleMap.moveCamera(cameraUpdate);
		}
	}


	/**
	 * The bounds always cover the outlines and cover the user's location as well only when asked.
	 * With no bounds, the camera zooms to the location if one is requested and known, and
	 * otherwise falls back to the national view.
	 */
	private CameraUpdate createCameraUpdate(boolean showLocation) {
		CameraUpdate cameraUpdate;
		int padding = DisplayUtils.dpToPixels(getResources(), MAP_PADDING_IN_DP);
		updateCurrentLatLngBounds();

		LatLngBounds useLatLngBounds = null;
		if (currentMapBounds != null) {
			useLatLngBounds = (showLocation && currentMapBoundsWithMyLocation != null) ?
					currentMapBoundsWithMyLocation :
					currentMapBounds;
		}

		if (useLatLngBounds != null) {
			int width = getView() != null ? getView().getWidth() : 0;
			// Scales the fit height by availableHeightFactor; for example, a 1000 px tall view
			// with a factor of 0.4 fits the bounds into 400 px.
			int height = getView() != null ? (int) (getView().getHeight() * availableHeightFactor) : 0;
			cameraUpdate = CameraUpdateFactory.newLatLngBounds(useLatLngBounds, width, height, padding);
		} else if (showLocation && myLocation != null) {
			cameraUpdate = CameraUpdateFactory.newLatLngZoom(toLatLng(myLocation), MAX_ZOOM_LEVEL);
		} else {
			cameraUpdate = createNorwayCameraUpdate();
		}

		return cameraUpdate;
	}


	/**
	 * Used when the map shows only part of its height. Gestures are turned off and the zones are
	 * refitted into the reduced height, with or without animation.
	 */
	public void onMapViewPortMinimized(float heightFactor, boolean animateCameraUpdate) {
		if (googleMap != null) {
			availableHeightFactor = heightFactor;
			googleMap.getUiSettings().setAllGesturesEnabled(false);
			updateCamera(animateCameraUpdate, false);
		}
	}


	/**
	 * Restores gestures and animates a refit using the new height factor.
	 */
	public void onMapViewPortMaximized(float heightFactor) {
		if (googleMap != null) {
			availableHeightFactor = heightFactor;
			googleMap.getUiSettings().setAllGesturesEnabled(true);
			updateCamera(true, false);
		}
	}

	/**
	 * Groups one region's polygon and marker with the id of the zone that owns them.
	 */
	private class PolyContainer {

		public String zoneId;
		public Polygon polygon;
		public Marker marker;
	}
}
