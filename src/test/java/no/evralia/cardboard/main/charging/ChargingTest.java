/*
 * Runs the charging flow against the fake backend: a registered account with a vehicle, a card and
 * a simulated GPS position, the zone list with distances from that position, choosing a connector,
 * starting a charge, its card on the main screen through its status changes, stopping it and
 * removing the card. The @Before method prepares that state. startScreen, zoneList and pick open
 * the screens in that order, each working on the activity the previous one opened. The main field
 * holds the main screen now shown, so counter() and later clicks read the right instance after a
 * restart.
 */
package no.evralia.cardboard.main.charging;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.R;
import no.evralia.cardboard.main.charging.active.ActiveChargeStore;
import no.evralia.cardboard.main.charging.active.ChargingComparator;
import no.evralia.cardboard.main.charging.comm.ChargingPointsResponseMapper;
import no.evralia.cardboard.main.charging.comm.GetChargingPointsRequest;
import no.evralia.cardboard.main.charging.domain.ChargingZone;
import no.evralia.cardboard.main.charging.domain.Connector;
import no.evralia.cardboard.main.charging.domain.ConnectorStatus;
import no.evralia.cardboard.main.charging.zone.SelectChargingZoneActivity;
import no.evralia.cardboard.main.vehicle.Vehicle;
import no.evralia.cardboard.main.vehicle.store.VehicleStore;

import static no.evralia.cardboard.main.product.PermitsTest.addCard;
import static no.evralia.cardboard.main.product.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding a charger near the location, starting a charge, its card until it is stopped and removed. */
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class ChargingTest extends CardboardTestBase {

    /**
     * Set by startScreen and replaced when the app is started again.
     */
    private Activity main;

    @Before
    public void accountWithVehicleCardAndLocation() throws Exception {
        loginRegistered("+4791234567");
        new VehicleStore(app).add(Vehicle.create("Family car", "EL12345", "#0000ff", "Tesla"));
        addCard(app);
        // Oslo Sentrum: 991 m from Vulkan, 1.4 km from Aker Brygge.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(59.9139);
        here.setLongitude(10.7522);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enables GPS and feeds it the fix, so a position is there once the app may read it.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(here);
    }

    /** Home, the charging card, the start screen. */
    private Activity startScreen() throws Exception {
        main = startApp();
        waitFor(() -> find(main, "Start charging") != null);
        click(main, "Start charging");
        return opened(main, StartChargingActivity.class);
    }

    private Activity zoneList(Activity start) throws Exception {
        click(start, "Charger");
        Activity zones = opened(start, SelectChargingZoneActivity.class);
        // The zone list loads in the background; the wait ends when the expected zone is shown.
        waitFor(() -> find(zones, "Vulkan ladestasjon") != null);
        return zones;
    }

    /** Picks a connector of Vulkan from the zone list; the start screen then shows it. */
    private void pick(Activity start, String connector) throws Exception {
        Activity zones = zoneList(start);
        click(zones, "Vulkan ladestasjon");
        click(zones, connector);
        // Choosing an available connector closes the zone list, and shownAgain brings the start
        // screen back to show the choice.
        assertTrue(zones.isFinishing());
        shownAgain(start);
        assertNotNull(find(start, connector));
    }

    @Test
    public void zonesNearTheLocationAndTheirConnectors() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity start = startScreen();
        Activity zones = zoneList(start);
        // The distance appears only when the position was read; the other texts are each zone's
        // availability counts.
        for (String shown : new String[]{"991 m", "1 of 2 available", "Aker Brygge lading", "2 of 2 available"}) {
            assertNotNull(shown, find(zones, shown));
        }
        click(zones, "Vulkan ladestasjon");
        for (String shown : new String[]{"VLK-1-A", "Available", "Type 2: 3.00 kr per minute", "VLK-1-B", "Occupied",
                "VLK-2-A", "Out of order"}) {
            assertNotNull(shown, find(zones, shown));
        }
        // An out-of-order connector only shows a toast and leaves the list open.
        click(zones, "VLK-2-A");
        assertEquals("This connector is out of service.", ShadowToast.getTextOfLatestToast());
        assertFalse(zones.isFinishing());
        click(zones, "VLK-1-A");
        assertTrue(zones.isFinishing());
        shownAgain(start);
        assertNotNull(find(start, " - Vulkan ladestasjon"));

        // The zone picked last is the recent one the next start screen begins with.
        start.finish();
        // The new start screen shows VLK-1-A without a pick, so the zone choice was stored.
        click(main, "Start charging");
        assertNotNull(find(opened(main, StartChargingActivity.class), "VLK-1-A"));
    }

    @Test
    public void withoutLocationPermissionTheZoneListAsksForIt() throws Exception {
        // No permission is granted in this test before the list opens.
        Activity start = startScreen();
        Activity zones = zoneList(start);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(zones).getLastRequestedPermission().requestedPermissions);
        // Without permission no distance is shown.
        assertNull(find(zones, "991 m"));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Delivers the grant result by hand, with the request code the screen asked with.
        zones.onRequestPermissionsResult(shadowOf(zones).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> find(zones, "991 m") != null);
    }

    @Test
    public void chargeStartsFollowsItsStatusStopsAndItsCardIsRemoved() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity start = startScreen();
        pick(start, "VLK-1-A");
        assertNotNull(find(start, "Family car - EL12345"));
        press(start, "Start charging");
        // The start screen closes once the charge is started; returned then brings main back.
        waitFor(start::isFinishing);
        returned(start, main);
        // REQUESTED, then ACTIVE at the first status call: the counter runs and the charge can be stopped.
        waitFor(() -> find(main, "STOP") != null && counter().matches("00:00:0[1-9]"));
        assertNotNull(find(main, "EL12345"));
        assertNotNull(find(main, "VLK-1-A"));
        // Reading charging/list again shows the backend marked the connector occupied.
        assertEquals(ConnectorStatus.OCCUPIED, connector("VLK-1-A").connectorStatus);

        // A new start of the app finds the running charge through charging/active.
        new ActiveChargeStore(new ChargingComparator()).delete(new ActiveChargeStore(new ChargingComparator()).getAll().get(0));
        main = startApp();
        waitFor(() -> find(main, "STOP") != null);

        click(main, "STOP");
        // Confirms the stop in the dialog.
        answer("OK");
        // STOPPING, then STOPPED at the next status call: the fee for the first minute at 3.00 kr.
        waitFor(() -> find(main, "REMOVE") != null);
        // The fee is shown with a decimal comma.
        assertNotNull(find(main, "3,00 kr"));
        click(main, "REMOVE");
        // REMOVE takes the card and its fee off the main screen and deletes the stored charge.
        assertNull(find(main, "3,00 kr"));
        assertTrue(new ActiveChargeStore(new ChargingComparator()).getAll().isEmpty());
        assertEquals(ConnectorStatus.AVAILABLE, connector("VLK-1-A").connectorStatus);
    }

    /**
     * Reads the status view of the active charge card on the current main screen; while a charge
     * runs the test expects a time such as 00:00:05 there.
     */
    private String counter() {
        return ((TextView) main.findViewById(R.id.active_charging_card_status_view)).getText().toString();
    }

    /** The connector as charging/list tells it now. */
    private Connector connector(String id) throws Exception {
        for (ChargingZone zone : ChargingPointsResponseMapper.fromTransport(new GetChargingPointsRequest(app).execute(59.9139, 10.7522))) {
            for (Connector connector : zone.getConnectors()) {
                if (connector.id.equals(id)) {
                    return connector;
                }
            }
        }
        return null;
    }

    @Test
    public void anOccupiedConnectorStartsNoCharge() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity start = startScreen();
        pick(start, "VLK-1-B");
        press(start, "Start charging");
        // The occupied error arrives in a dialog after the request; the start screen stays open
        // and no charge is stored.
        waitFor(() -> find(dialog().getWindow().getDecorView(), "Connector VLK-1-B is occupied.") != null);
        assertFalse(start.isFinishing());
        assertTrue(new ActiveChargeStore(new ChargingComparator()).getAll().isEmpty());
    }
}
