/*
 * Covers the main screen for a registered account: the account check that replaces a stale active
 * service id, the drawer that opens by itself, the screen each drawer item opens, the link of the
 * client services' custom menu item, and that returning from another screen leaves a single
 * receiver for permit updates. The first test holds drawer items and expected screens in two
 * parallel arrays, so their order must match.
 */
package no.evralia.cardboard.main;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;

import org.junit.Test;

import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.R;
import no.evralia.cardboard.feedback.SendFeedbackActivity;
import no.evralia.cardboard.login.account.AccountPersistor;
import no.evralia.cardboard.main.history.list.HistoryActivity;
import no.evralia.cardboard.main.parking.facility.SelectParkingFacilityActivity;
import no.evralia.cardboard.main.payment.Screens;
import no.evralia.cardboard.main.payment.overview.PaymentOverviewActivity;
import no.evralia.cardboard.main.vehicle.overview.VehicleOverviewActivity;
import no.evralia.cardboard.service.DataUpdateService;
import no.evralia.cardboard.terms.TermsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its drawer, the custom menu items of the client services, the account check. */
public class MainScreenTest extends CardboardTestBase {

    @Test
    public void drawerItemsCustomMenuAndAccountCheck() throws Exception {
        loginRegistered("+4791230001");
        AccountPersistor account = new AccountPersistor(app);
        // A stale id, so the wait below can see the account check overwrite it.
        account.setActiveServiceId("an-old-service");
        Activity main = startApp();
        // The account check (client/account) stores the backend's active service.
        waitFor(() -> "europark".equals(account.getActiveServiceId()));

        assertTrue("opened once by itself", ((DrawerLayout) main.findViewById(R.id.main_drawer)).isDrawerOpen(Gravity.START));
        Menu menu = ((NavigationView) main.findViewById(R.id.main_navigation)).getMenu();
        int[] items = {R.id.nav_payment, R.id.nav_vehicles, R.id.nav_history, R.id.nav_parking_facilities,
                R.id.nav_feedback, R.id.nav_terms};
        Class<?>[] screens = {PaymentOverviewActivity.class, VehicleOverviewActivity.class, HistoryActivity.class,
                SelectParkingFacilityActivity.class, SendFeedbackActivity.class, TermsActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(menu.findItem(items[i]).isVisible());
            // Acts as a tap on the drawer item; the wait covers a screen started by posted work.
            menu.performIdentifierAction(items[i], 0);
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            // getNextStartedActivity consumes the intent, so the next pass waits for a new one.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        // The custom menu item of the client services opens its link.
        assertEquals("Parking rules", menu.findItem(1000).getTitle().toString());
        menu.performIdentifierAction(1000, 0);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link is the page path appended to the fake backend's address.
        assertEquals(backend.getUrl() + "/pages/parking-rules", link.getDataString());
    }

    @Test
    public void mainScreenReturnedToTakesEachUpdateOnce() throws Exception {
        loginRegistered("+4791230002");
        Activity main = startApp();
        // A drawer item opens another screen, and Back returns to the main screen.
        Activity vehicles = Screens.openFromDrawer(main, R.id.nav_vehicles);
        // Finishing the opened screen and returning its result to main takes the main screen
        // through being resumed again.
        vehicles.finish();
        Screens.returnResult(vehicles, main);

        Intent permitsUpdated = new Intent(DataUpdateService.ACTION_PERMITS_UPDATED);
        // Exactly one receiver for the permits broadcast means the return did not register a
        // second one, which would handle each update twice.
        assertEquals(1, shadowOf(app).getReceiversForIntent(permitsUpdated).size());
    }
}
