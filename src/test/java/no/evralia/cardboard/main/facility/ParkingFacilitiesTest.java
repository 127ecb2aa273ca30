/*
 * Drives the parking facilities screens through Robolectric and reads what they draw. Each test
 * logs in, opens the list from the main screen's drawer through openFacilities, and reads the
 * drawn rows back as "title|subtitle|distance" strings, which column then splits. Location comes
 * from the shadow LocationManager: either a last known fix set before the screen opens, or
 * simulated fixes sent afterwards, both built by fix. The screens load and draw asynchronously on
 * the main looper, so every read goes through settle or waitFor, and slide draws frames so the
 * sliding panel can finish moving. The details test starts from the list's first row and goes on
 * to the map, the navigation intent and marker taps.
 */
package no.evralia.cardboard.main.facility;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.R;
import no.evralia.cardboard.main.MainActivity;
import no.evralia.cardboard.main.parking.facility.SelectParkingFacilityActivity;
import no.evralia.cardboard.main.parking.facility.details.ParkingFacilityDetailsActivity;
import no.evralia.cardboard.main.parking.facility.store.UpdateFrequencyStore;
import standin.host.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's parking facilities: the list by distance with free spaces, and a facility's details. */
public class ParkingFacilitiesTest extends CardboardTestBase {

    /**
     * Free-space text in a row's subtitle and in a marker's snippet is only matched for its shape,
     * a count followed by the words. The counts change between fetches, which the refetch test
     * relies on, so they are never asserted exactly.
     */
    private static final String FREE = "\\d+ free spaces";

    private LocationManager locationManager;

    @Before
    public void locationManager() {
        locationManager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
    }

    @Test
    public void listIsSortedByDistanceWithFreeSpaces() throws Exception {
        loginRegistered("+4790000101");
        // Permission is granted before the screen opens, so the list can use the planted fix at
        // once instead of asking for it as the next test does.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The fix is in place before opening, so the first list is already sorted by distance; a
        // zero offset stamps the fix with the current time.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(59.9139, 10.7522, 0));

        SelectParkingFacilityActivity list = openFacilities();

        assertEquals("Parking facilities", list.getSupportActionBar().getTitle());
        List<String> rows = rows(list);
        // Nearest comes first: the distances rise from 135 m to 1.5 km, and a distance of a
        // kilometre or more is shown in km with one decimal.
        assertEquals(Arrays.asList("Oslo City P-hus", "Vulkan parkering", "Aker Brygge P-hus"), column(rows, 0));
        assertEquals(Arrays.asList("135 m", "950 m", "1.5 km"), column(rows, 2));
        // Each free-space subtitle only has to match FREE; the subtitle itself serves as the
        // failure message.
        for (String free : column(rows, 1)) {
            assertTrue(free, free.matches(FREE));
        }
    }

    @Test
    public void withoutPermissionItAsksAndListsByNameWithoutDistances() throws Exception {
        loginRegistered("+4790000102");
        // The fix exists, but no permission is granted, so the screen must ask for it first.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(59.9139, 10.7522, 0));

        SelectParkingFacilityActivity list = openFacilities();
        // Opening the screen requests fine location as the first permission of its latest request.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered by hand with the request's own code, because Robolectric does
        // not answer permission requests; settle then lets the list redraw.
        list.onRequestPermissionsResult(shadowOf(list).getLastRequestedPermission().requestCode, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        settle();

        List<String> rows = rows(list);
        // Without a location the rows fall back to alphabetical order, and the distance views are
        // hidden, which rows reads as empty strings.
        assertEquals(Arrays.asList("Aker Brygge P-hus", "Oslo City P-hus", "Vulkan parkering"), column(rows, 0));
        assertEquals(Arrays.asList("", "", ""), column(rows, 2));
    }

    @Test
    public void withoutLocationListsByNameAndRefetchesOnAFixOnlyAfterAMinute() throws Exception {
        loginRegistered("+4790000103");
        // Permission is granted but no last known fix is set, so the list first opens without a
        // location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        SelectParkingFacilityActivity list = openFacilities();
        List<String> first = rows(list);
        assertEquals(Arrays.asList("Aker Brygge P-hus", "Oslo City P-hus", "Vulkan parkering"), column(first, 0));
        assertEquals(Arrays.asList("", "", ""), column(first, 2));

        // A fix within the minute: no new fetch, the list stays as it was.
        shadowOf(locationManager).simulateLocation(fix(59.9222, 10.7510, 0));
        settle();
        // Equal row strings show that the order, the distances and the free counts are all
        // unchanged.
        assertEquals(first, rows(list));

        // A minute after the last update, the next fix fetches again: nearest first, new free spaces.
        new UpdateFrequencyStore(app).setUpdateTime(UpdateFrequencyStore.KEY_TIME_SINCE_LAST_FACILITY_UPDATE,
                System.currentTimeMillis() - 61000);
        // Backdating the stored update time by 61000 ms, just over a minute, makes this fix due
        // for a fetch; it is stamped 11 s ahead of now, later than the earlier fix.
        shadowOf(locationManager).simulateLocation(fix(59.9223, 10.7512, 11));
        // The refetch is asynchronous, so the test waits until every row shows a distance.
        waitFor(() -> !column(rows(list), 2).contains(""));
        List<String> second = rows(list);
        assertEquals(Arrays.asList("Vulkan parkering", "Oslo City P-hus", "Aker Brygge P-hus"), column(second, 0));
        assertEquals(Arrays.asList("30 m", "1.1 km", "1.9 km"), column(second, 2));
        // Different free counts prove that the rows came from a new fetch and not just a re-sort
        // of the old data.
        assertNotEquals(column(first, 1), column(second, 1));
    }

    @Test
    public void detailsShowTheFacilityOnTheMapAndHandNavigationToTheHost() throws Exception {
        loginRegistered("+4790000104");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(59.9139, 10.7522, 0));
        SelectParkingFacilityActivity list = openFacilities();
        RecyclerView recycler = list.findViewById(R.id.select_zone_recyclerview);
        // The first row's subtitle is kept so it can be compared with the details screen, which
        // shows only its leading number.
        String free = ((TextView) recycler.getChildAt(0).findViewById(R.id.parking_facility_list_item_subtitle)).getText().toString();

        recycler.getChildAt(0).performClick();
        // The click only records an intent on the shadow; the details activity is built from that
        // intent here, because Robolectric does not start it.
        Intent intent = shadowOf(list).getNextStartedActivity();
        ParkingFacilityDetailsActivity details = Robolectric.buildActivity(ParkingFacilityDetailsActivity.class, intent).setup().get();
        settle();

        assertEquals("Oslo City P-hus", details.getSupportActionBar().getTitle());
        // visibleTexts returns the content view's shown texts in order, so this assertion fixes
        // both the fields and their order.
        List<String> texts = StartApp.visibleTexts(details.findViewById(R.id.parking_facility_details_content_view));
        assertEquals(Arrays.asList("Oslo City P-hus", "Stenersgata 1, 0050 Oslo", "About", "Above the shopping centre",
                "Free spaces", free.split(" ")[0], "Price", "38 kr per hour, 290 kr per day", "Navigate"), texts);

        GoogleMap map = map(details);
        // The map carries a marker for every listed facility, not only for the selected one.
        assertEquals(3, map.getMarkers().size());
        Marker shown = null;
        for (Marker marker : map.getMarkers()) {
            assertTrue(marker.getSnippet(), marker.getSnippet().matches(FREE));
            // Keeps the marker whose info window is open; if several are open, the last one wins.
            shown = marker.isInfoWindowShown() ? marker : shown;
        }
        assertEquals("Oslo City P-hus", shown.getTitle());
        // The camera is centred on the selected facility's latitude at zoom 16 exactly, the same
        // latitude the navigation query carries below.
        assertEquals(59.9127, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(16f, map.getCameraPosition().zoom, 0f);

        // No app on the host takes a navigation intent: the tap does nothing.
        View navigate = details.findViewById(R.id.parking_facility_slide_up_select_button).findViewById(R.id.progress_button_button);
        navigate.performClick();
        assertNull(shadowOf(details).getNextStartedActivity());

        // A made-up activity is registered with an ACTION_VIEW filter in the default category for
        // the google.navigation scheme, so the package manager now resolves the intent the button
        // builds.
        ComponentName navigationApp = new ComponentName("com.example.navigation", "com.example.navigation.NavigateActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(navigationApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("google.navigation");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(navigationApp, filter);
        navigate.performClick();
        Intent navigation = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // The query holds the facility's latitude and longitude with six decimals each.
        assertEquals("google.navigation:q=59.912700,10.751900", navigation.getDataString());

        // Tapping another facility's marker shows that one.
        for (Marker marker : map.getMarkers()) {
            // Picks the marker by its title; markers with other titles leave shown unchanged.
            shown = marker.getTitle().equals("Vulkan parkering") ? marker : shown;
        }
        // Runs the map's marker-click handling, which swaps the shown facility without leaving the
        // screen.
        map.performMarkerClick(shown);
        settle();
        assertEquals("Vulkan parkering", details.getSupportActionBar().getTitle());
        assertEquals("Maridalsveien 17, 0178 Oslo", ((TextView) details.findViewById(R.id.parking_facility_sub_title)).getText().toString());

        // Picking it collapses the panel; a tap on its shown info window anchors the panel again.
        SlidingUpPanelLayout panel = details.findViewById(R.id.parking_zone_details_sliding_layout);
        // The panel changes state over several frames, so slide draws a second of them before the
        // state is read.
        slide(details);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        map.performInfoWindowClick(shown);
        slide(details);
        assertEquals(SlidingUpPanelLayout.PanelState.ANCHORED, panel.getPanelState());
    }

    // ---- helpers ----

    /** From the start: the main screen's drawer item, then the facilities screen once it has its list. */
    private SelectParkingFacilityActivity openFacilities() throws Exception {
        // Cast to MainActivity because the drawer handler is called on it directly, which skips
        // opening the drawer and tapping the item.
        MainActivity main = (MainActivity) startApp();
        NavigationView drawer = main.findViewById(R.id.main_navigation);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_parking_facilities));
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda store the intent it found; waitFor retries until
        // the main activity has started something.
        waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        SelectParkingFacilityActivity list = Robolectric.buildActivity(SelectParkingFacilityActivity.class, started[0]).setup().get();
        // Returns only once all three facilities are drawn as rows, which every test here depends
        // on.
        waitFor(() -> rows(list).size() == 3);
        return list;
    }

    /** Each shown row as "title|subtitle|distance" (an empty string for a hidden view). */
    private static List<String> rows(Activity list) {
        // Settles first so the recycler has laid out its latest data before its children are read.
        settle();
        RecyclerView recycler = list.findViewById(R.id.select_zone_recyclerview);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so rows scrolled off the screen would not appear; the
        // lists here have three rows.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            rows.add(shown(row, R.id.parking_facility_list_item_title) + "|" + shown(row, R.id.parking_facility_list_item_subtitle)
                    + "|" + shown(row, R.id.parking_facility_distance_text));
        }
        return rows;
    }

    private static String shown(View row, int id) {
        TextView view = row.findViewById(id);
        // A hidden view counts as empty, so a row without a distance reads as "name|free|".
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static List<String> column(List<String> rows, int index) {
        List<String> column = new ArrayList<>();
        for (String row : rows) {
            // The -1 limit keeps trailing empty fields; without it "a|b|" would split into two
            // parts, and index 2 would throw.
            column.add(row.split("\\|", -1)[index]);
        }
        return column;
    }

    /** Lets the main looper run its due work and draw a frame. */
    private static void settle() {
        // Advances the looper clock by 50 ms and runs every task due by then, including delayed
        // callbacks and posted frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lets the sliding panel move: a second of frames, each drawn as the screen would. */
    private static void slide(Activity activity) {
        // Drawing needs a canvas but nothing drawn is inspected, so a 1×1 bitmap is enough.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 20 rounds of 50 ms make up the second: each round moves the looper clock on and then
        // draws the whole window.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static GoogleMap map(Activity details) {
        // The map is only handed out through the async callback, so the array carries it out of
        // the lambda and settle lets the callback run; if it has not fired, the result is null.
        MapFragment fragment = (MapFragment) details.getFragmentManager().findFragmentById(R.id.parking_zone_map_fragment_container);
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        settle();
        return map[0];
    }

    /** A fix taken the given seconds from now. */
    private static Location fix(double latitude, double longitude, int seconds) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Accuracy is set to 5 m so the fix carries an accuracy value along with its position.
        location.setAccuracy(5);
        // Both timestamps move by the same offset, so wall-clock and elapsed time agree; for
        // example, seconds 11 adds 11000 ms and 11000000000 ns. The long literals keep the
        // multiplication from overflowing int.
        location.setTime(System.currentTimeMillis() + seconds * 1000L);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + seconds * 1000000000L);
        return location;
    }
}
