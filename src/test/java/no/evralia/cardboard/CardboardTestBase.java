package no.evralia.cardboard;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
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

    /** Stores that keep their DAO in a static field, which would outlive each test's database. */
    private static final String[] STORES_WITH_STATIC_DAO = {
            "no.evralia.cardboard.login.services.register.RegisterServiceStore",
            "no.evralia.cardboard.login.services.client.store.FeedbackServiceStore",
            "no.evralia.cardboard.main.parking.store.ParkingStore",
            "no.evralia.cardboard.main.charging.active.ActiveChargeStore",
            "no.evralia.cardboard.main.payment.store.PaymentOptionStore",
            "no.evralia.cardboard.main.payment.store.PaymentMethodStore",
            "no.evralia.cardboard.main.vehicle.store.VehicleStore",
            "no.evralia.cardboard.main.servicemessage.store.ServiceMessageStore",
    };

    protected BackendServer backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("cardboard.backendUrl", backend.getUrl());
        System.setProperty("cardboard.infoServiceUrl", backend.getUrl());
        app = RuntimeEnvironment.getApplication();
        for (String store : STORES_WITH_STATIC_DAO) {
            Field dao = Class.forName(store).getDeclaredField("dao");
            dao.setAccessible(true);
            dao.set(null, null);
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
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

    /** Starts the app from its launcher activity and returns the screen it settles on. */
    protected Activity startApp() throws Exception {
        return StartApp.launch();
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
