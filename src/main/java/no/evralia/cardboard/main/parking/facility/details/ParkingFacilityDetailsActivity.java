/*
 * Shows parking facility details in a sliding-up panel over an optional map. onCreate reads the
 * facility list and an optional selected facility from the launch extras, and that data decides
 * both which content layout is inflated and whether a ParkingFacilityMapFragment is added. The
 * onPanel callbacks turn panel state changes into map viewport changes, and changePanelState
 * replays a callback itself when the requested state is already the current one.
 * setSelectedParkingFacility switches the facility on show, rebinding the content and toolbar and
 * collapsing the panel.
 */
package no.evralia.cardboard.main.parking.facility.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.firebaseanalytics.FbAnalytics;
import no.evralia.cardboard.main.parking.facility.ParkingFacility;
import no.evralia.cardboard.main.parking.facility.ParkingFacilityBundleManager;
import no.evralia.cardboard.main.parking.start.time.InterceptingLayout;
import no.evralia.cardboard.main.parking.zone.details.view.ParkingZoneSlideUpContent;
import no.evralia.cardboard.utils.ActionBarManager;
import no.evralia.cardboard.utils.FacilityStringFacade;
import no.evralia.cardboard.utils.NavigationManager;
import no.evralia.cardboard.utils.ToolbarManager;
import no.evralia.cardboard.utils.ViewTreeObserverCompat;

public class ParkingFacilityDetailsActivity extends AppCompatActivity implements SlidingUpPanelLayout.PanelSlideListener {
    @BindView(R.id.parking_zone_details_coordinator) CoordinatorLayout coordinatorLayout;
    @BindView(R.id.parking_facility_details_content_view) ParkingFacilitySlideUpContent facilityContentView;
    @BindView(R.id.parking_zone_details_content_view) ParkingZoneSlideUpContent zoneContentView;
    @BindView(R.id.toolbar) Toolbar toolbar;

    private InterceptingLayout mapFragmentContainer;
    /**
     * Found by id in bindViews; findViewById returns null for an id the inflated content layout
     * lacks, which is why setDragView and the header listener check slidingLayout for null.
     */
    private SlidingUpPanelLayout slidingLayout;
    private ViewGroup mapUnavailableLayout;
    private TextView mapUnavailableTextView;
    private View noMapSlideUpShadow;

    /**
     * Overwritten from the extras in onCreate, then passed to the map fragment and scanned by
     * facilityListHasLocationData.
     */
    private List<ParkingFacility> parkingFacilities = new ArrayList<>();
    private ParkingFacility selectedParkingFacility;
    /**
     * Stays null on the no-map path, so the panel and focus callbacks check it before use.
     */
    private ParkingFacilityMapFragment mapFragment;

    /**
     * The selection and title go into the bundle first, then a fresh ArrayList copy of the list is
     * added to it.
     */
    public static Intent createLaunchIntent(Context context, List<ParkingFacility> parkingFacilities, ParkingFacility selectedParkingFacility, String toolbarTitle) {
        Bundle extras = ParkingFacilityBundleManager.createBundle(selectedParkingFacility, toolbarTitle);
        ParkingFacilityBundleManager.addParkingFacility(extras, new ArrayList<>(parkingFacilities));

        Intent intent = new Intent(context, ParkingFacilityDetailsActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parking_zone_details);
        // Extras are read first because inflateContentLayout and later steps choose between the
        // map and no-map layouts from the selected facility and the list.
        setParkingFacilitiesFromBundle(getIntent().getExtras());
        setSelectedFacilityFromBundle(getIntent().getExtras());
        inflateContentLayout();
        // Binding after inflation lets ButterKnife and bindViews reach views in whichever content
        // layout was just added.
        ButterKnife.bind(this);
        bindViews();
        setVisibilityForSlideContent();
        setDragView();
        configureToolbar();
        configureFacilityContentView();
        // Same test as in inflateContentLayout, so map setup runs exactly when the map content
        // layout was inflated.
        if (haveFacilityWithLocationData()) {
            configureMapLayout();
            // Sliding setup waits for the first layout pass because the parallax offset reads
            // measured view heights.
            addGlobalLayoutListener();
        } else {
            configureNoMapLayout();
        }
    }

    private void bindViews() {
        mapFragmentContainer = (InterceptingLayout) findViewById(R.id.parking_zone_map_fragment_container);
        slidingLayout = (SlidingUpPanelLayout) findViewById(R.id.parking_zone_details_sliding_layout);
        mapUnavailableLayout = (ViewGroup) findViewById(R.id.parking_zone_details_map_unavailable);
        mapUnavailableTextView = (TextView) findViewById(R.id.parking_zone_details_map_unavailable_text);
        noMapSlideUpShadow = findViewById(R.id.parking_zone_details_shadow);
    }

    private void setParkingFacilitiesFromBundle(Bundle extras) {
        parkingFacilities = ParkingFacilityBundleManager.extractParkingFacilityList(extras);
    }

    private void setSelectedFacilityFromBundle(Bundle extras) {
        selectedParkingFacility = ParkingFacilityBundleManager.extractParkingFacility(extras);
    }

    private void inflateContentLayout() {
        ViewGroup contentContainer = (ViewGroup) findViewById(R.id.parking_zone_details_content_container);
        if (haveFacilityWithLocationData()) {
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

    private void setVisibilityForSlideContent() {
        facilityContentView.setVisibility(View.VISIBLE);
        // The shared layout holds both a zone view and a facility view; only the facility one is
        // shown.
        zoneContentView.setVisibility(View.GONE);
    }

    /**
     * Dragging starts from the facility content view; skipped when there is no sliding layout.
     */
    private void setDragView() {
        if (slidingLayout != null) {
            slidingLayout.setDragView(facilityContentView);
        }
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
     * Falls back in order from the selected facility's name to the title in the extras to the
     * plural facility word; with no selection and no extra title the plural word is used.
     */
    private String createToolbarTitle() {
        String toolbarTitle;
        if (selectedParkingFacility != null) {
            toolbarTitle = selectedParkingFacility.name;
        } else {
            toolbarTitle = ParkingFacilityBundleManager.extractToolbarTitle(getIntent().getExtras());
            if (toolbarTitle == null) {
                toolbarTitle = FacilityStringFacade.getPlural(this);
            }
        }

        return toolbarTitle;
    }

    private void configureFacilityContentView() {
        if (slidingLayout != null) {
            // A header tap anchors a collapsed or expanded panel and collapses an anchored one;
            // other states are left as they are.
            facilityContentView.setOnHeaderClickListener(view -> {
                switch (slidingLayout.getPanelState()) {
                    case COLLAPSED:
                    case EXPANDED:
                        anchorSlidingPanel();
                        break;
                    case ANCHORED:
                        collapseSlidingPanel();
                        break;
                }
            });
        }
        facilityContentView.setSelectClickListener(view -> {
            // Navigation needs hasLocationData and strictly positive lat and lon, or a toast is
            // shown instead; if navigation is disabled the tap does nothing.
            if (selectedParkingFacility.hasLocationData() && facilityLatLngValuesAreValid()) {
                double toLatitude = selectedParkingFacility.lat;
                double toLongitude = selectedParkingFacility.lon;
                if (NavigationManager.isNavigationEnabled(this))
                {
                    NavigationManager.startNavigation(this, toLatitude, toLongitude);
                }
            } else {
                Toast.makeText(this, getString(R.string.navigation_error_no_location), Toast.LENGTH_SHORT).show();
            }
        });
        facilityContentView.bindParkingFacility(selectedParkingFacility);
    }

    private void collapseSlidingPanel() {
        changePanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    private void changePanelState(SlidingUpPanelLayout.PanelState panelState) {
        // Compared before setPanelState so that the check sees the old state.
        boolean panelStateChanged = panelState != slidingLayout.getPanelState();
        slidingLayout.setPanelState(panelState);
        // When the state does not change, the matching onPanel callback is posted to run later, so
        // anchoring an already anchored panel still calls onPanelAnchored and resizes the map.
        if (!panelStateChanged) {
            slidingLayout.post(() -> dispatchStateChange(panelState));
        }
    }

    private void dispatchStateChange(SlidingUpPanelLayout.PanelState panelState) {
        switch (panelState) {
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

    public void anchorSlidingPanel() {
        changePanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
    }

    private void expandSlidingPanel() {
        changePanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    private void hideSlidingPanel() {
        changePanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }

    private boolean haveFacilityWithLocationData() {
        // With a selection, only that facility counts and it also needs positive coordinates;
        // without one, any list entry with location data is enough, and an empty list gives false.
        return selectedParkingFacility != null ? selectedFacilityHasLocationData() : facilityListHasLocationData();
    }

    private boolean selectedFacilityHasLocationData() {
        return selectedParkingFacility != null && selectedParkingFacility.hasLocationData() && facilityLatLngValuesAreValid();
    }

    private boolean facilityLatLngValuesAreValid() {
        // Zero or negative values fail, so a facility whose missing coordinate became 0.0 counts
        // as having no usable position.
        return selectedParkingFacility != null && selectedParkingFacility.lat > 0 && selectedParkingFacility.lon > 0;
    }

    private boolean facilityListHasLocationData() {
        for (ParkingFacility facility : parkingFacilities) {
            if (facility.hasLocationData()) {
                return true;
            }
        }
        return false;
    }

    private void configureMapLayout() {
        addMapFragment();
        // First of two calls; configureSlidingLayout repeats it after layout, once this activity
        // is the slide listener.
        setInitialSlidingState();
        setMapTouchListener();
        facilityContentView.setDragHandleVisible(true);
    }

    private void addMapFragment() {
        mapFragment = ParkingFacilityMapFragment.getInstance(parkingFacilities, selectedParkingFacility);
        // replace rather than add, so the container holds one map fragment.
        getFragmentManager().beginTransaction().replace(R.id.parking_zone_map_fragment_container, mapFragment).commit();
    }

    private void setMapTouchListener() {
        mapFragmentContainer.setMotionEventListener(ev -> {
            // A press on the map while a facility is selected collapses any panel that is not
            // already collapsed; the listener returns false in every case.
            if (selectedParkingFacility != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    collapseSlidingPanel();
                }
            }
            return false;
        });
    }

    private void addGlobalLayoutListener() {
        final ViewTreeObserver viewTreeObserver = coordinatorLayout.getViewTreeObserver();

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on the first global layout only, once heights are measured, then
                // unregisters so later layouts don't reset the panel state.
                configureSlidingLayout();
                ViewTreeObserverCompat.removeOnGlobalLayoutListener(slidingLayout, this);
            }
        });
    }

    private void configureNoMapLayout() {
        facilityContentView.setDragHandleVisible(false);
        // Reached only when haveFacilityWithLocationData is false; a null selection can get here
        // only if the list has no location data, so the else branch always has a selection, and a
        // list without location data hides the unavailable message and the shadow.
        if (!facilityListHasLocationData()) {
            mapUnavailableLayout.setVisibility(View.GONE);
            noMapSlideUpShadow.setVisibility(View.GONE);
        } else if (!selectedParkingFacility.hasLocationData() || !facilityLatLngValuesAreValid()){
            mapUnavailableTextView.setText(buildMapUnavailableText());
        }
    }

    private String buildMapUnavailableText() {
        String theFacility = FacilityStringFacade.getSingularDefiniteLower(this);
        // Puts the singular definite facility word into the format string resource.
        return String.format(getString(R.string.parking_facility_map_unavailable), theFacility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the reduced map viewport once the window has focus, unanimated, for a selected
        // facility whose panel is not collapsed.
        if (hasFocus && mapFragment != null && selectedParkingFacility != null
                && slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            mapFragment.onMapViewPortMinimized(getMapHeightFactor(), false);
        }
    }

    private float getMapHeightFactor() {
        return getFloatResource(R.dimen.slide_up_layout_map_height_factor);
    }

    private float getFloatResource(int resource) {
        TypedValue outValue = new TypedValue();
        // resolveRefs is true so a reference to another resource is followed; getFloat reads the
        // data as a float, so the resource must be declared as one.
        getResources().getValue(resource, outValue, true);
        return outValue.getFloat();
    }

    private void configureSlidingLayout() {
        if (mapFragment != null) {
            // Parallax depends on the map fragment's height, so it is set only when a map exists.
            slidingLayout.setParallaxOffset(calculateParallaxOffset());
        }
        slidingLayout.setPanelSlideListener(this);
        // Runs after the listener is attached, so this transition reaches the onPanel callbacks
        // and resizes the map viewport.
        setInitialSlidingState();
    }

    private void setInitialSlidingState() {
        // Anchored for a selection with location data, expanded for one without, hidden when
        // nothing is selected.
        if (selectedParkingFacility != null) {
            if (selectedParkingFacility.hasLocationData()) {
                anchorSlidingPanel();
            } else {
                expandSlidingPanel();
            }
        } else {
            hideSlidingPanel();
        }
    }

    private int calculateParallaxOffset() {
        int availableHeight;
        int parallaxOffset;
        // Uses the map view's height when it has one, else the sliding layout's, minus the toolbar
        // and, for a hidden panel, the panel height; for map height 1200, toolbar 200 and a hidden
        // panel of 300, (1200-200-300)*0.5 = 350, while the fallback with the same heights gives
        // 700*0.4 = 280.
        if (mapFragment.getView() != null) {
            availableHeight = mapFragment.getView().getHeight() - toolbar.getHeight();
            // This state was set by the earlier setInitialSlidingState call in configureMapLayout,
            // so with no selection it is HIDDEN.
            if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
                availableHeight -= slidingLayout.getPanelHeight();
            }
            parallaxOffset = (int) (availableHeight * 0.5f);
        } else {
            availableHeight = slidingLayout.getHeight() - toolbar.getHeight();
            if (slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
                availableHeight -= slidingLayout.getPanelHeight();
            }
            parallaxOffset = (int) (availableHeight * 0.4f);
        }
        return parallaxOffset;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_show_list, menu);
        return true;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // do nothing
    }

    /**
     * A collapsed panel gives the map its full viewport, with factor 1.0.
     */
    @Override
    public void onPanelCollapsed(View panel) {
        if (mapFragment != null) {
            mapFragment.onMapViewPortMaximized(1.0f);
        }
    }

    /**
     * Expanded and anchored both shrink the map to the configured height factor; only the anchored
     * change animates.
     */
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
        // do nothing
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The list item logs an analytics event, finishes and returns true; home also finishes but
        // falls through to return false.
        switch (item.getItemId()) {
            case R.id.show_facility_list:
                FbAnalytics.logDoSelectFacilitiesListView(this);
                finish();
                return true;
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }

    /**
     * Rebinds the content and retitles the toolbar for the new facility, then collapses the panel
     * when there is one, which maximizes the map through onPanelCollapsed.
     */
    public void setSelectedParkingFacility(ParkingFacility selectedParkingFacility) {
        this.selectedParkingFacility = selectedParkingFacility;
        facilityContentView.bindParkingFacility(selectedParkingFacility);
        updateToolbarTitle();
        if (slidingLayout != null) {
            collapseSlidingPanel();
        }
    }
}
