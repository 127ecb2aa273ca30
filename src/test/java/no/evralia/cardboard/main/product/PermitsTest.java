/*
 * Exercises the permit shop and owned permits against the test backend. It covers browsing groups,
 * products and variants, submitting the purchase form, the receipt dialog, and the permit card on
 * the home screen with its change-vehicle and end-subscription actions. It also covers the timer
 * that decides when the permit list is fetched again. Each test starts from the account built by
 * the @Before method, which has two vehicles and one card. Screens are driven through the Screens
 * helpers: opened follows the screen just started, returned hands its result back, and answer taps
 * a dialog button. Some tests buy through ProductFacade directly, so the UI must then pick up
 * state it did not create.
 */
package no.evralia.cardboard.main.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.input.InputForm;
import no.evralia.cardboard.main.payment.comm.PaymentOptionsFacade;
import no.evralia.cardboard.main.payment.store.PaymentOptionStore;
import no.evralia.cardboard.main.product.comm.ProductFacade;
import no.evralia.cardboard.main.product.group.PermitShop;
import no.evralia.cardboard.main.product.group.ProductGroupSelectActivity;
import no.evralia.cardboard.main.product.permit.Permit;
import no.evralia.cardboard.main.product.permit.PermitProduct;
import no.evralia.cardboard.main.product.permit.edit.PermitEditActivity;
import no.evralia.cardboard.main.product.purchase.ProductPurchaseActivity;
import no.evralia.cardboard.main.vehicle.Vehicle;
import no.evralia.cardboard.main.vehicle.select.SelectVehicleActivity;
import no.evralia.cardboard.main.vehicle.store.VehicleStore;
import no.evralia.cardboard.service.DataUpdateService;

import static no.evralia.cardboard.main.product.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permit shop, buying a permit, its card on the home screen, its actions and its refresh. */
@Config(qualifiers = "w360dp-h1600dp-xhdpi")
public class PermitsTest extends CardboardTestBase {

    /**
     * Used both to set up permits on the backend and to check what the backend holds after UI
     * actions.
     */
    private ProductFacade products;
    /**
     * Set by residentForm so that a test can later hand the purchase result back to the shop
     * screen. It stays null in tests that never call residentForm.
     */
    private Activity groups;

    @Before
    public void accountWithVehiclesAndCard() throws Exception {
        loginRegistered("+4791234567");
        new VehicleStore(app).add(Vehicle.create("Work van", "EV99887", "#ff0000", "Ford"));
        // The family car is added last, and residentForm expects it on the purchase form as the
        // preselected vehicle.
        new VehicleStore(app).add(Vehicle.create("Family car", "EL12345", "#0000ff", "Tesla"));
        addCard(app);
        products = new ProductFacade(app);
    }

    /** Adds a payment card as the card provider's page and the app's finalize step do. */
    public static void addCard(Context app) throws Exception {
        PaymentOptionsFacade payment = new PaymentOptionsFacade(app);
        // The last path segment of the redirect page serves as the transaction id in the return
        // URL, as if the provider's page had sent the user back to the app.
        String page = payment.fetchAddPaymentRedirectUrl("card");
        payment.finalizeAddPaymentOperation(Uri.parse("parko://payment/return?status=ok&cardNumber=4111111111111111"
                + "&expiry=12/39&transactionId=" + page.substring(page.lastIndexOf('/') + 1)), "card");
    }

    private Activity home() throws Exception {
        Activity main = startApp();
        // The home screen fills in after startApp returns, and waiting for the shop entry ensures
        // it has loaded before a test clicks.
        waitFor(() -> find(main, "Buy a permit") != null);
        return main;
    }

    @Test
    public void shopListsGroupsProductsAndVariants() throws Exception {
        Activity main = home();
        click(main, "Buy a permit");
        Activity shop = opened(main, ProductGroupSelectActivity.class);
        assertNotNull(find(shop, "Buy resident permit"));
        click(shop, "Buy a ticket");
        Activity select = opened(shop, ProductSelectActivity.class);
        assertNotNull(find(select, "Day ticket Aker Brygge"));
        click(select, "Week ticket Majorstuen");
        Activity buy = opened(select, ProductPurchaseActivity.class);
        // Each text is also the assertion message, so a failure names the text that was missing.
        for (String shown : new String[]{"Seven days in zone 3001", "7 days", "kr 990,00", "2 left"}) {
            assertNotNull(shown, find(buy, shown));
        }
    }

    /** Home, shop, resident permit, the subscription variant, its form with the vehicle and card. */
    private Activity residentForm(Activity main) throws Exception {
        click(main, "Buy a permit");
        groups = opened(main, ProductGroupSelectActivity.class);
        click(groups, "Buy resident permit");
        Activity buy = opened(groups, ProductPurchaseActivity.class);
        // The variant must be chosen before Continue. The form that follows must already show the
        // variant with its price, the stored card and the preselected vehicle.
        click(buy, "Monthly subscription");
        press(buy, "Continue");
        for (String shown : new String[]{"Monthly subscription\nkr 420", "VISA **** 1111", "Family car - EL12345"}) {
            assertNotNull(shown, find(buy, shown));
        }
        return buy;
    }

    @Test
    public void turnedFormKeepsTheChosenVariant() throws Exception {
        // turned recreates the activity from its saved state and returns the new instance, so the
        // check runs on that instance and not on the old one.
        Activity buy = Screens.turned(residentForm(home()));
        assertNotNull(find(buy, "Monthly subscription\nkr 420"));
    }

    @Test
    public void requiredFieldLeftEmptyShowsItsErrorAndBuysNothing() throws Exception {
        Activity buy = residentForm(home());
        // The required home address is left empty, so Buy must stop at validation: the error
        // shows, the screen stays open and the backend holds no permit.
        press(buy, "Buy");
        assertNotNull(find(buy, "This field is required"));
        assertFalse(buy.isFinishing());
        assertTrue(products.fetchPermits().isEmpty());
    }

    @Test
    public void boughtPermitShowsReceiptAndItsCard() throws Exception {
        Activity main = home();
        Activity buy = residentForm(main);
        type(buy, "Home address", "Thomas Heftyes gate 1");
        press(buy, "Buy");
        // Buy first asks for confirmation, and the receipt dialog appears only after Accept.
        answer("Accept");
        waitFor(() -> find(dialog().getWindow().getDecorView(), "Thank you for your purchase") != null);
        String receipt = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        // Only the fixed start of the receipt is compared, because the text goes on with a start
        // time that depends on when the test runs.
        assertTrue(receipt, receipt.startsWith("Resident permit Frogner (Monthly subscription) for EL12345: 420.00 kr, "
                + "paid with VISA **** 1111. Valid from "));
        answer("OK");
        // The purchase screen and then the shop hand back their results in the reverse of the
        // order they were opened, which is how the home screen learns of the purchase.
        returned(buy, groups);
        returned(groups, main);
        waitFor(() -> find(main, "Resident permit Frogner - Monthly subscription") != null);
        Permit permit = products.fetchPermits().get(0);
        // 86400000 ms is one day, so a period of 30 days gives 30. The rounding also absorbs an
        // hour gained or lost over a daylight-saving change, because 29.96 still rounds to 30.
        assertEquals(30, Math.round((permit.expiresAt.getTime() - permit.validFrom.getTime()) / 86400000.0));
        for (String shown : new String[]{"Resident permits", "Active", "EL12345", "Renews", "Change vehicle", "End subscription",
                new SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.getDefault()).format(permit.expiresAt)}) {
            assertNotNull(shown, find(main, shown));
        }
    }

    @Test
    public void permitActionsChangeItsVehicleAndEndItsSubscription() throws Exception {
        // The permit is bought through the facade so the home screen starts with an active permit.
        // Variant 1 of the first product is one with a subscription, since its card later offers
        // End subscription.
        PermitProduct resident = products.fetchAvailableProductGroups().get(0).productGroups.get(0).products.get(0);
        products.acquirePermit(resident.variants.get(1), new InputForm.InputFormBuilder().addField("regNo", "EL12345")
                .addField("address", "Thomas Heftyes gate 1").build(), new PaymentOptionStore(app).getPaymentOptions().get(0));
        Activity main = home();
        // The permit card appears only after the home screen has fetched the permit list.
        waitFor(() -> find(main, "Change vehicle") != null);
        click(main, "Change vehicle");
        Activity edit = opened(main, PermitEditActivity.class);
        // Tapping the current vehicle on the edit screen opens the vehicle picker.
        click(edit, "Family car - EL12345");
        Activity vehicles = opened(edit, SelectVehicleActivity.class);
        click(vehicles, "Work van");
        returned(vehicles, edit);
        press(edit, "Confirm");
        waitFor(edit::isFinishing);
        returned(edit, main);
        // The new number shows on the card only after the edit screen's result has reached the
        // home screen.
        waitFor(() -> find(main, "EV99887") != null);

        click(main, "End subscription");
        answer("Continue");
        // Ending asks for confirmation. Afterwards the card shows the cancelled state with an
        // expiry date in place of the renewal, and the end action is gone.
        waitFor(() -> find(main, "Cancelled") != null);
        assertNotNull(find(main, "Expires"));
        assertNull(find(main, "End subscription"));
        Permit permit = products.fetchPermits().get(0);
        // On the backend, the subscription now has an end time and the permit's first input field
        // holds the new vehicle number.
        assertNotNull(permit.subscription.expiresAt);
        assertEquals("EV99887", permit.inputFieldDefinitions.get(0).fieldValue);
    }

    /** The permit timer; the product timer's wait after the start is in service.BackgroundRefreshTest. */
    @Test
    public void permitRefreshTimerDecidesWhenTheListIsFetchedAgain() throws Exception {
        Activity main = home();
        Intent started;
        // Started services are drained until the data update service's start intent turns up, so
        // that the service can be run below with that same intent.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!DataUpdateService.class.getName().equals(started.getComponent().getClassName()));
        List<PermitShop> shops = products.fetchAvailableProductGroups();
        PermitProduct week = shops.get(0).productGroups.get(1).products.get(1);
        // Bought elsewhere, e.g. on the web: the app learns of it only by fetching again.
        products.acquirePermit(week.variants.get(0), new InputForm.InputFormBuilder().addField("regNo", "EL12345").build(),
                new PaymentOptionStore(app).getPaymentOptions().get(0));
        // Running the service with the captured intent puts its refresh work on the main looper,
        // which passSeconds then advances.
        Robolectric.buildService(DataUpdateService.class, started).create().startCommand(0, 1);
        // Two seconds of looper time let the first refresh run, and it fetches the permit list
        // with the week ticket bought above.
        passSeconds(2);
        waitFor(() -> find(main, "Week ticket Majorstuen - 7 days") != null);

        // The permit list was fetched just now, so the next one waits its 5 minutes.
        PermitProduct day = shops.get(0).productGroups.get(1).products.get(0);
        // Setting validFrom to today in yyyy-MM-dd form makes the day ticket valid at once, so
        // only the timer decides whether it shows.
        products.acquirePermit(day.variants.get(0), new InputForm.InputFormBuilder().addField("regNo", "EL12345")
                        .addField("validFrom", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date())).build(),
                new PaymentOptionStore(app).getPaymentOptions().get(0));
        // About four seconds of looper time and half a real second pass, far short of five
        // minutes. The timer must not fetch again, so the day ticket stays hidden. The real sleep
        // also moves System.currentTimeMillis, the clock the stored time below is based on.
        passSeconds(3);
        Thread.sleep(500);
        passSeconds(1);
        assertNull(find(main, "Day ticket Aker Brygge - 1 day"));
        // Backdating the stored time of the last fetch by 6 minutes puts it past the 5-minute
        // wait, so the next tick fetches again. commit writes at once, so the timer reads the new
        // value.
        app.getSharedPreferences("PermitRefreshTimer", Context.MODE_PRIVATE).edit()
                .putLong("KEY_LAST_UPDATE_TIME", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(6)).commit();
        passSeconds(2);
        waitFor(() -> find(main, "Day ticket Aker Brygge - 1 day") != null);
    }

    /**
     * Advances the main looper's clock and runs everything that falls due within it, with no real
     * waiting.
     */
    private static void passSeconds(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
