package no.evralia.cardboard;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import no.evralia.cardboard.input.InputForm;
import no.evralia.cardboard.login.comm.LoginFacade;
import no.evralia.cardboard.login.services.ParkingService;
import no.evralia.cardboard.register.RegisterRequest;
import standin.backend.BackendServer;
import standin.host.StartApp;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the app's tests: a fresh backend stand-in per test, the settings that point the
 * app at it, and a logged-in (and registered) account made through the app's own classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class CardboardTestBase {

    /**
     * Static fields (class#field) that keep state of one test's app: the stores' DAOs (which would
     * outlive each test's database) and the facades' caches.
     */
    private static final String[] STATIC_STATE = {
            "no.evralia.cardboard.login.services.register.RegisterServiceStore#dao",
            "no.evralia.cardboard.login.services.client.store.FeedbackServiceStore#dao",
            "no.evralia.cardboard.main.parking.store.ParkingStore#dao",
            "no.evralia.cardboard.main.charging.active.ActiveChargeStore#dao",
            "no.evralia.cardboard.main.payment.store.PaymentOptionStore#dao",
            "no.evralia.cardboard.main.payment.store.PaymentMethodStore#dao",
            "no.evralia.cardboard.main.vehicle.store.VehicleStore#dao",
            "no.evralia.cardboard.main.servicemessage.store.ServiceMessageStore#dao",
            "no.evralia.cardboard.main.history.comm.HistoryFacade#firstPageCache",
            "no.evralia.cardboard.main.parking.facility.comm.ParkingFacilityFacade#cachedResponse",
            "no.evralia.cardboard.main.parking.facility.comm.ParkingFacilityFacade#cachedLocation",
            "no.evralia.cardboard.main.parking.zone.comm.ParkingZonesFacade#cachedResponse",
            "no.evralia.cardboard.main.product.comm.ProductFacade#cachedPermitShops",
            "no.evralia.cardboard.main.product.comm.ProductFacade#cachedPermits",
            "no.evralia.cardboard.utils.location.LocationProvider#staticLocation",
    };

    protected BackendServer backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        Schedulers.start();
        backend = BackendServer.start(0);
        System.setProperty("cardboard.backendUrl", backend.getUrl());
        System.setProperty("cardboard.infoServiceUrl", backend.getUrl());
        app = RuntimeEnvironment.getApplication();
        for (String state : STATIC_STATE) {
            String[] classAndField = state.split("#");
            Field field = Class.forName(classAndField[0]).getDeclaredField(classAndField[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Lets the app's background work of this test end before its backend goes, and stops the Rx
     * timers it left, so that none of it reaches the next test's backend (the setting is global).
     */
    @After
    public void stopBackend() throws InterruptedException {
        settleBackgroundWork();
        Schedulers.shutdown();
        backend.stop();
    }

    /** Runs the main looper until no app code has run in the background for a while (10 s at most). */
    private static void settleBackgroundWork() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = appCodeRunsInBackground() ? 0 : quiet + 1;
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean appCodeRunsInBackground() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread()) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("no.evralia.") || frame.getClassName().startsWith("com.tortevio.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Logs in by SMS code as the login screens do; returns the first parking service. */
    protected ParkingService login(String phoneNumber) throws Exception {
        LoginFacade loginFacade = new LoginFacade(app);
        loginFacade.requestValidationCode(phoneNumber);
        return loginFacade.verifyValidationCode(phoneNumber, backend.lastCodeFor(phoneNumber));
    }

    /** Logs in and registers the parking account with the stand-in's form, as RegisterActivity does. */
    protected ParkingService loginRegistered(String phoneNumber) throws Exception {
        ParkingService service = login(phoneNumber);
        InputForm form = new InputForm.InputFormBuilder()
                .addField("fullName", "Kari Nordmann")
                .addField("email", "kari@example.org")
                .addField("birthDate", "1980-05-17")
                .addField("startDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()))
                .build();
        new RegisterRequest(app, service.id).execute(form);
        return service;
    }

    /**
     * Starts the app from its launcher activity and returns the screen it settles on, once the work
     * that screen starts in the background (e.g. the account check) is done.
     */
    protected Activity startApp() throws Exception {
        Activity shown = StartApp.launch();
        settleBackgroundWork();
        return shown;
    }

    /** Runs the main looper (and lets background tasks finish) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
