/*
 * Shows details for a selected parking zone, or for the zone list when none is selected. A map is
 * shown when the relevant zones have regions, and a sliding panel holds the zone content. onCreate
 * reads the zone list and selection from the intent extras first, because haveZoneWithRegions uses
 * them to choose which content layout to inflate. In the map case, the slide listener and parallax
 * are set on the first global layout, once view heights are known; panel state callbacks then
 * resize the map viewport. Tapping select returns the zone as RESULT_OK extras and finishes.
 */
package no.evralia.cardboard.main.parking.zone.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.main.parking.facility.details.ParkingFacilitySlideUpContent;
import no.evralia.cardboard.main.parking.start.time.InterceptingLayout;
import no.evralia.cardboard.main.parking.zone.ParkingZone;
import no.evralia.cardboard.main.parking.zone.ParkingZoneBundleManager;
import no.evralia.cardboard.main.parking.zone.details.view.ParkingZoneSlideUpContent;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.ToolbarManager;
import no.evralia.cardboard.utils.ViewTreeObserverCompat;
import no.evralia.cardboard.utils.ZoneStringFacade;

public class ParkingZoneDetailsActivity extends AppCompatActivity implements SlidingUpPanelLayout.PanelSlideListener {
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private SlidingUpPanelLayout slidingLayout;
    private ParkingFacilitySlideUpContent facilityContentView;
    private ParkingZoneSlideUpContent zoneContentView;
    private InterceptingLayout mapFragmentContainer;
    private ViewGroup mapUnavailableLayout;
    private TextView mapUnavailableTextView;
    private View noMapSlideUpShadow;

    /**
     * onCreate replaces this with the list extracted from the intent extras.
     */
    private List<ParkingZone> parkingZones = new ArrayList<>();
    /**
     * Null means no single zone is selected, and the title, panel state, map touch handling and
     * result all branch on it.
     */
    private ParkingZone selectedParkingZone;

    private ParkingZoneMapFragment mapFragment;

    /**
     * Copies the list into a new ArrayList and adds it to a bundle that also carries the selected
     * zone; onCreate reads both back out of the intent extras.
     */
    public static Intent createLaunchIntent(Context context, List<ParkingZone> parkingZones, ParkingZone parkingZone) {
        Bundle extras = ParkingZoneBundleManager.createBundle(parkingZone);
        ParkingZoneBundleManager.addParkingZoneList(extras, new ArrayList<>(parkingZones));
        Intent intent = new Intent(context, ParkingZoneDetailsActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parking_zone_details);
        // Both extracts must come before inflateContentLayout, since haveZoneWithRegions reads
        // them to pick the layout.
        setParkingZonesFromBundle(getIntent().getExtras());
        setSelectedZoneFromBundle(getIntent().getExtras());

        // bindViews runs after inflation so it can find views that live in the inflated content
        // layout.
        inflateContentLayout();
        bindViews();
        setVisibilityForSlideContent();
        configureToolbar();
        configureZoneContentView();

        // This is the same test inflateContentLayout used, so map setup only runs when the map
        // layout was inflated.
        if (haveZoneWithRegions()) {
            configureMapLayout();
            addGlobalLayoutListener();
        } else {
            configureNoMapLayout();
        }


        FbAnalytics.logDoShowZoneDetails(this);
    }

    private void setParkingZonesFromBundle(Bundle bundle) {
        this.parkingZones = ParkingZoneBundleManager.extractParkingZoneList(bundle);
    }

    private void setSelectedZoneFromBundle(Bundle bundle) {
        this.selectedParkingZone = ParkingZoneBundleManager.extractParkingZone(bundle);
    }

    private void inflateContentLayout() {
        ViewGroup contentContainer = findViewById(R.id.parking_zone_details_content_container);

        if (haveZoneWithRegions()) {
            addLayoutWithMap(contentContainer);
        } else {
            addLayoutWithoutMap(contentContainer);
        }
    }

    private void addLayoutWithMap(ViewGroup contentContainer) {
        getLayoutInflater().inflate(R.layout.content_parking_zone_details_with_map, contentContainer);
    }

    private void addLayoutWithoutMap(ViewGroup contentContainer) {
        getLayoutInflater().inflate(R.layout.content_parking_zone_details_no_map, contentContainer);
    }

    private void bindViews() {
        coordinatorLayout = findViewById(R.id.parking_zone_details_coordinator);
        toolbar = findViewById(R.id.toolbar);
        mapFragmentContainer = findViewById(R.id.parking_zone_map_fragment_container);
        slidingLayout = findViewById(R.id.parking_zone_details_sliding_layout);
        facilityContentView = findViewById(R.id.parking_facility_details_content_view);
        zoneContentView = findViewById(R.id.parking_zone_details_content_view);
        mapUnavailableLayout = findViewById(R.id.parking_zone_details_map_unavailable);
        mapUnavailableTextView = findViewById(R.id.parking_zone_details_map_unavailable_text);
        noMapSlideUpShadow = this.findViewById(R.id.parking_zone_details_shadow);
    }

    private void setVisibilityForSlideContent() {
        facilityContentView.setVisibility(View.GONE);
        zoneContentView.setVisibility(View.VISIBLE);
    }

    private void configureToolbar() {
        ToolbarManager.setDefaultElevation(toolbar);
        setSupportActionBar(toolbar);
        ActionBarManager.configure(getSupportActionBar(), createToolbarTitle(), true);
    }

    private void updateToolbarTitle() {
        ActionBarManager.setTitle(getSupportActionBar(), createToolbarTitle());
    }

    /**
     * With no selection, the title falls back to the plural zone word from ZoneStringFacade.
     */
    private String createToolbarTitle() {
        return selectedParkingZone != null ? selectedParkingZone.name : ZoneStringFacade.getPlural(this);
    }

    private void configureZoneContentView() {
        if (slidingLayout != null) {
            // A header tap moves an expanded or collapsed panel to anchored and moves an anchored
            // panel to collapsed; any other state is left as it is.
            zoneContentView.setOnHeaderClickListener(v -> {
                switch (slidingLayout.getPanelState()) {
                    case EXPANDED:
                    case COLLAPSED:
                        anchorSlidingPanel();
                        break;
                    case ANCHORED:
                        collapseSlidingPanel();
                        break;
                }
            });
        }

        // The select button returns the current selection to the caller and closes the screen.
        zoneContentView.setSelectClickListener(v -> finishWithCurrentParkingZone());

        zoneContentView.bindParkingZone(selectedParkingZone);
    }

    private void collapseSlidingPanel() {
        changePanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    private void changePanelState(SlidingUpPanelLayout.PanelState state) {
        // The comparison is made before setPanelState, because afterwards the current state would
        // always equal the target. For example, anchoring an already anchored panel gives false
        // here, so onPanelAnchored is posted and the map viewport is still adjusted.
        boolean stateChanged = state != slidingLayout.getPanelState();
        slidingLayout.setPanelState(state);
        // Re-applying the current state fires no panel callback, so dispatch it manually
        if (!stateChanged) {
            // The callback is posted, so it runs on a later pass of the UI thread's message loop
            // rather than inside the caller.
            slidingLayout.post(() -> this.dispatchStateChange(state));
        }
    }

    /**
     * Maps a panel state to the matching listener method of this activity; any other state does
     * nothing.
     */
    private void dispatchStateChange(SlidingUpPanelLayout.PanelState state) {
        switch (state) {
            case COLLAPSED:
                onPanelCollapsed(slidingLayout);
                break;
            case ANCHORED:
                onPanelAnchored(slidingLayout);
                break;
            case EXPANDED:
                onPanelExpanded(slidingLayout);
                break;
            case HIDDEN:
                onPanelHidden(slidingLayout);
                break;
        }
    }

    private void anchorSlidingPanel() {
        changePanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
    }

    private void expandSlidingPanel() {
        changePanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    private void hideSlidingPanel() {
        changePanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    /**
     * When a zone is selected, only its own regions count; otherwise one zone in the list with
     * regions is enough. Example: a selected zone without regions gives false even if other listed
     * zones have regions, so the no-map layout is used.
     */
    private boolean haveZoneWithRegions() {
        return selectedParkingZone != null ? selectedZoneHasRegions() : zoneListHaveRegions();
    }

    private boolean selectedZoneHasRegions() {
        return selectedParkingZone != null && selectedParkingZone.hasRegions();
    }

    /**
     * Stops at the first zone with regions; an empty list gives false.
     */
    private boolean zoneListHaveRegions() {
        boolean result = false;
        for (ParkingZone zone : parkingZones) {
            if (zone.hasRegions()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Without a selection, the activity finishes without calling setResult, so the caller receives
     * the default RESULT_CANCELED.
     */
    private void finishWithCurrentParkingZone() {
        if (selectedParkingZone != null) {
            Intent data = new Intent();
            Bundle payload = ParkingZoneBundleManager.createBundle(selectedParkingZone);
            data.putExtras(payload);
            this.setResult(RESULT_OK, data);
        }
        finish();
    }

    private void configureMapLayout() {
        addMapFragment();
        // The slide listener is not registered yet at this point; configureSlidingLayout calls
        // setInitialSlidingState again after registering it on the first layout.
        setInitialSlidingState();
        setMapTouchListener();
        zoneContentView.setDragHandleVisible(true);
    }

    private void addMapFragment() {
        mapFragment = ParkingZoneMapFragment.getInstance(parkingZones, selectedParkingZone);
        // replace swaps out any fragment already in the container.
        getFragmentManager().beginTransaction().replace(R.id.parking_zone_map_fragment_container, mapFragment).commit();
    }

    private void setMapTouchListener() {
        // When a zone is selected, a touch down on the map collapses a panel that is not already
        // collapsed. The listener returns false for every event.
        mapFragmentContainer.setMotionEventListener(ev -> {
            if (selectedParkingZone != null && ev.getAction() == MotionEvent.ACTION_DOWN
                    && slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                collapseSlidingPanel();
            }
            return false;
        });
    }

    private void addGlobalLayoutListener() {
        ViewTreeObserver viewTreeObserver = coordinatorLayout.getViewTreeObserver();
        // The listener removes itself after its first call, so configureSlidingLayout runs once,
        // after the views have been measured.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                configureSlidingLayout();
                ViewTreeObserverCompat.removeOnGlobalLayoutListener(slidingLayout, this);
            }
        });
    }

    private void configureNoMapLayout() {
        zoneContentView.setDragHandleVisible(false);

        // This method only runs when haveZoneWithRegions is false. If no listed zone has regions,
        // the map-unavailable notice and shadow are hidden. Reaching the else-if means the list
        // has regions, which also implies a zone is selected (otherwise haveZoneWithRegions would
        // have been true) and that zone has none. In that case the notice text names the zone.
        if (!zoneListHaveRegions()) {
            mapUnavailableLayout.setVisibility(View.GONE);
            noMapSlideUpShadow.setVisibility(View.GONE);
        } else if (!selectedParkingZone.hasRegions()) {
            mapUnavailableTextView.setText(buildMapUnavailableText());
        }
    }

    /**
     * Inserts the lower-case definite singular zone word into the parking_zone_map_unavailable
     * format string.
     */
    private String buildMapUnavailableText() {
        String theZone = ZoneStringFacade.getSingularDefiniteLower(this);
        return String.format(getString(R.string.parking_zone_map_unavailable), theZone);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When focus returns with a selection and the panel is not collapsed, the map viewport is
        // resized to match the panel.
        if (hasFocus && mapFragment != null && selectedParkingZone != null
                && slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            // Passes false, as onPanelExpanded does; only onPanelAnchored passes true.
            mapFragment.onMapViewPortMinimized(getMapHeightFactor(), false);
        }
    }

    private float getMapHeightFactor() {
        return getFloatResource(R.dimen.slide_up_layout_map_height_factor);
    }

    /**
     * getValue with resolveRefs true follows resource references before getFloat reads the stored
     * float.
     */
    private float getFloatResource(int resourceId) {
        TypedValue outValue = new TypedValue();
        getResources().getValue(resourceId, outValue, true);
        return outValue.getFloat();
    }

    /**
     * Parallax only applies when a map fragment exists. The listener is registered before
     * setInitialSlidingState, so the state change reaches the onPanel callbacks.
     */
    private void configureSlidingLayout() {
        if (mapFragment != null) {
            slidingLayout.setParallaxOffset(calculateParallaxOffset());
        }

        slidingLayout.setPanelSlideListener(this);
        setInitialSlidingState();
    }

    /**
     * A selected zone with regions starts anchored, a selected zone without regions starts
     * expanded, and no selection hides the panel.
     */
    private void setInitialSlidingState() {
        if (selectedParkingZone != null) {
            if (selectedParkingZone.hasRegions()) {
                anchorSlidingPanel();
            } else {
                expandSlidingPanel();
            }
        } else {
            hideSlidingPanel();
        }
    }

    /**
     * Uses half of the map view height minus the toolbar, or 40% of the sliding layout height
     * minus the toolbar when the map view is not created yet. When the panel is hidden, the panel
     * height is also subtracted. Example: map view 1600 px, toolbar 160 px, hidden panel 200 px
     * gives (1600 - 160 - 200) * 0.5 = 620; the int cast truncates.
     */
    private int calculateParallaxOffset() {
        int offset;
        if (mapFragment.getView() != null) {
            int availableHeight = mapFragment.getView().getHeight() - toolbar.getHeight();
            if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
                availableHeight -= slidingLayout.getPanelHeight();
            }
            offset = (int) (availableHeight * 0.5f);
        } else {
            int availableHeight = slidingLayout.getHeight() - toolbar.getHeight();
            if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
                availableHeight -= slidingLayout.getPanelHeight();
            }
            offset = (int) (availableHeight * 0.4f);
        }
        return offset;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    /**
     * A collapsed panel gives the map its full viewport (factor 1), while the expanded and
     * anchored states shrink it by the dimen factor.
     */
    @Override
    public void onPanelCollapsed(View panel) {
        if (mapFragment != null) {
            mapFragment.onMapViewPortMaximized(1f);
        }
    }

    @Override
    public void onPanelExpanded(View panel) {
        if (mapFragment != null) {
            mapFragment.onMapViewPortMinimized(getMapHeightFactor(), false);
        }
    }

    @Override
    public void onPanelAnchored(View panel) {
        if (mapFragment != null) {
            mapFragment.onMapViewPortMinimized(getMapHeightFactor(), true);
        }
    }

    @Override
    public void onPanelHidden(View panel) {
    }

    /**
     * Only the home/up item is handled, and it finishes without setting a result; other items
     * return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
        }
        return result;
    }

    /**
     * Changes the selection after creation and rebinds the content view and title to it, so a null
     * zone gives the plural title. The panel collapses only when a sliding layout exists.
     */
    public void setSelectedParkingZone(ParkingZone parkingZone) {
        selectedParkingZone = parkingZone;
        zoneContentView.bindParkingZone(selectedParkingZone);
        updateToolbarTitle();
        if (slidingLayout != null) {
            collapseSlidingPanel();
        }
    }
}
