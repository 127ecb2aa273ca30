package no.evralia.cardboard.main.home;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.main.parking.Parking;
import no.evralia.cardboard.main.parking.comm.ParkingFacade;
import no.evralia.cardboard.main.parking.store.ParkingStore;
import no.evralia.cardboard.service.DataUpdateService;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;

/** The home screen's cards: what the stored state and the backend hold, and the update broadcasts. */
public class HomeCardsTest extends CardboardTestBase {

    @Test
    public void cardsShowWhatTheBackendAndTheStoresHold() throws Exception {
        loginRegistered("+4791230011");
        // A free parking on the backend, started as the start parking screen does.
        new ParkingFacade(app).startParking(app, "2001", "2001", "AB12345", 60L, null);
        Activity main = startApp();
        waitFor(() -> HomeScreen.cardShowing(main, "AB12345") != null && HomeScreen.cardShowing(main, "Buy a permit") != null);
        for (String shown : new String[]{"Road works at Aker Brygge", "Card payments delayed", "No payment card",
                "Start parking"}) {
            assertNotNull(shown, HomeScreen.cardShowing(main, shown));
        }
    }

    @Test
    public void updateBroadcastReachesTheShownHome() throws Exception {
        loginRegistered("+4791230012");
        Activity main = startApp();
        waitFor(() -> HomeScreen.list(main).getAdapter().getItemCount() > 0);
        assertNull(HomeScreen.cardShowing(main, "XY98765"));

        // The data update service stores a parking it learnt of, then tells the open screens.
        Parking parking = new Parking("p-77", "XY98765", "1002");
        parking.setTotalSecondsRemaining(1800L);
        new ParkingStore().addOrUpdate(parking);
        app.sendBroadcast(new Intent(DataUpdateService.ACTION_ACTIVE_PARKING_UPDATED));
        waitFor(() -> HomeScreen.cardShowing(main, "XY98765") != null);
    }
}
