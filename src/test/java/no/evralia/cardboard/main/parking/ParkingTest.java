/*
 * Drives the parking flows through the real screens under Robolectric, starting from a logged-in
 * account that has a vehicle and a card. Each test builds state with ParkingTestSupport helpers,
 * then moves between activities with open/back. settle polls the main looper until the UI or
 * ParkingStore reaches the expected state. Expected labels are compared against DateFormatter
 * output, so card texts and the formatter must agree.
 */
package no.evralia.cardboard.main.parking;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.TimeZone;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.parking.comm.ParkingFacade;
import no.evralia.cardboard.main.parking.start.StartParkingActivity;
import no.evralia.cardboard.main.parking.store.ParkingStore;
import no.evralia.cardboard.utils.date.DateFormatter;
import standin.host.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three parking jobs, each from the app's start after login. */
public class ParkingTest extends ParkingTestSupport {

    /**
     * Checks that a time on today's local date is labelled "Today" even when that date differs
     * from the UTC date at that instant.
     */
    @Test
    public void endTimeIsNamedByTheLocalDay() {
        // The default zone is JVM-wide, so it is saved here and restored in the finally block;
        // otherwise later tests would run twelve hours east.
        TimeZone zone = TimeZone.getDefault();
        // Twelve hours east of UTC: one end of today's local day lies on another day in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-12"));
        try {
            Calendar end = Calendar.getInstance();
            // A morning run checks 23:30 and an afternoon run checks 00:30, both on today's local
            // date. For example, at local 09:00 the hour 9 is below 12, so the end becomes 23:30
            // and the expected text is "Today, 23:30".
            boolean morning = end.get(Calendar.HOUR_OF_DAY) < 12;
            end.set(Calendar.HOUR_OF_DAY, morning ? 23 : 0);
            end.set(Calendar.MINUTE, 30);
            assertEquals(morning ? "Today, 23:30" : "Today, 00:30",
                    DateFormatter.getFormattedDateTimeRelative(app, end.getTimeInMillis()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void startParkingInSuggestedZoneShowsItOnHomeScreen() throws Exception {
        account();
        // A granted permission and a fresh GPS fix near zone 1002 let the start screen offer a
        // suggested zone, which zoneList waits for.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.911);
        here.setLongitude(10.749);
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);

        Activity[] screens = zoneList("Suggested zone");
        Activity main = screens[0];
        Activity start = screens[1];
        // Picking 1002 in the zone list only takes effect once back hands the list's result to the
        // start screen.
        tap(screens[2], "1002");
        back(screens[2]);
        assertEquals("1002", text(start, R.id.parking_zone_picker_id));
        tap(start, "Set a duration");
        plus(start.findViewById(R.id.parking_time_picker_one_hour));
        // The price text shows up only after the chosen hour has been priced, so the test waits
        // for it before starting.
        settle(() -> find(start, "Estimated price: kr 35") != null);
        start.findViewById(R.id.start_parking_button).performClick();
        settle(start::isFinishing);
        back(start);

        // After this one start there is only one parking, so index 0 is the parking that was just
        // started.
        Parking parking = new ParkingStore().getSortedParkings().get(0);
        assertEquals(60, minutesLeft(parking));
        View card = main.findViewById(R.id.active_parking_card_cardview);
        assertEquals("1002", text(card, R.id.active_parking_card_zone_value));
        assertEquals("Work - AB12345", text(card, R.id.active_parking_card_vehicle_value));
        assertEquals(DateFormatter.getFormattedDateTimeRelative(app, parking.endDate.getTime()),
                text(card, R.id.active_parking_card_endtime_value));
        // A few seconds have passed since the start, so the countdown reads 00:59:ss and not
        // 01:00:00.
        String count = text(card, R.id.parking_count_view_count);
        assertTrue(count, count.startsWith("00:59:"));
        Thread.sleep(1100);
        // The zero-padded HH:MM:SS strings sort in time order, so a smaller string means the
        // countdown ticked, for example "00:59:57" < "00:59:58".
        settle(() -> text(card, R.id.parking_count_view_count).compareTo(count) < 0);

        // The zone used last is the one chosen when parking starts again.
        Activity again = Robolectric.buildActivity(StartParkingActivity.class,
                StartParkingActivity.createLaunchIntent(main)).setup().get();
        assertEquals("1002", text(again, R.id.parking_zone_picker_id));
    }

    @Test
    public void activeParkingCountsDownExtendsAndStops() throws Exception {
        account();
        // The 30-minute parking exists before the app opens, so the home screen has to load it
        // rather than receive it from the start screen.
        startFor(30);
        Activity main = home();
        View card = main.findViewById(R.id.active_parking_card_cardview);
        assertEquals("Ends", text(card, R.id.active_parking_card_endtime_title));
        assertTrue(text(card, R.id.parking_count_view_count).startsWith("00:29:"));

        extendByAnHour(main);
        // The extension completes in the background, so the test polls until both the stored end
        // time (30 + 60 = 90 minutes left) and the card's label show it.
        settle(() -> {
            Parking parking = new ParkingStore().getSortedParkings().get(0);
            return minutesLeft(parking) == 90 && text(card, R.id.active_parking_card_endtime_value)
                    .equals(DateFormatter.getFormattedDateTimeRelative(app, parking.endDate.getTime()));
        });
        assertTrue(text(card, R.id.parking_count_view_count).startsWith("01:29:"));

        press(main, R.id.active_parking_card_stop_button);
        assertTrue(dialog(true).contains("Do you want to stop this parking?"));
        // The final price appears only after the confirmed stop has been processed, which is why
        // the test waits for "kr 15".
        settle(() -> find(card, "kr 15") != null);
        assertEquals("Stopped", text(card, R.id.active_parking_card_endtime_title));
        assertEquals(View.GONE, card.findViewById(R.id.active_parking_card_count_view).getVisibility());
        assertNotNull(find(card, "REMOVE"));
        assertTrue(new ParkingFacade(app).fetchActive().stream().noneMatch(Parking::isActive));
    }

    @Test
    public void zoneDetailsShowTheZoneOnTheMapAndPickIt() throws Exception {
        account();
        Activity[] screens = zoneList("1002");
        Activity zones = screens[2];
        ((View) find(zones, "1002").getParent()).findViewById(R.id.parking_zone_list_item_details_icon).performClick();
        Activity details = open(zones);

        assertEquals("Oslo S", ((AppCompatActivity) details).getSupportActionBar().getTitle());
        View panel = details.findViewById(R.id.parking_zone_details_content_view);
        assertEquals("[1002, Price, 35 kr per hour, at least 10 kr, at most 280 kr per day, Other information, "
                + "Mon-Sat 08-20, Select]", StartApp.visibleTexts(panel).toString());
        // A one-element array lets the async callback hand back the map, because a lambda can only
        // capture effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) details.getFragmentManager().findFragmentById(R.id.parking_zone_map_fragment_container))
                .getMapAsync(googleMap -> map[0] = googleMap);
        settle(() -> map[0] != null);
        assertEquals(1, map[0].getPolygons().size());
        assertEquals(4, map[0].getPolygons().get(0).getPoints().size());
        assertEquals(1, map[0].getPolygons().get(0).getHoles().size());

        // A tap on the map inside another zone shows that zone, which is then picked.
        map[0].getOnMapClickListener().onMapClick(new LatLng(59.910, 10.727));
        settle(() -> "1001".equals(text(panel, R.id.parking_zone_slide_up_zone_number)));
        assertEquals("Aker Brygge", ((AppCompatActivity) details).getSupportActionBar().getTitle());
        press(details, R.id.parking_zone_slide_up_select_button);
        back(details);
        back(zones);
        assertEquals("1001", text(screens[1], R.id.parking_zone_picker_id));
    }

    /**
     * Rounds the time left to whole minutes so a few elapsed seconds don't matter: 3,590,000 ms /
     * 60000.0 = 59.83, which rounds to 60. The result is negative once the end time has passed.
     */
    private static long minutesLeft(Parking parking) {
        return Math.round((parking.endDate.getTime() - System.currentTimeMillis()) / 60000.0);
    }
}
