/*
 * Drives the registration form that a logged-in number sees at start, using FormScreen to type by
 * field caption, submit, and follow dialogs and started activities. A valid submit stores an
 * active service id and opens the main screen, with the backend holding the typed values under its
 * own keys. Values that fail the form's checks show errors under their fields and reach neither
 * the backend nor the account store. When the number gets registered elsewhere in the meantime, a
 * dialog leads to login with the token cleared.
 */
package no.evralia.cardboard.register;

import android.app.Activity;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.login.LoginActivity;
import no.evralia.cardboard.login.account.AccountPersistor;
import no.evralia.cardboard.main.MainActivity;
import standin.host.StartApp;

import static no.evralia.cardboard.register.FormScreen.dialogMessage;
import static no.evralia.cardboard.register.FormScreen.error;
import static no.evralia.cardboard.register.FormScreen.next;
import static no.evralia.cardboard.register.FormScreen.nextStarted;
import static no.evralia.cardboard.register.FormScreen.pressDialogButton;
import static no.evralia.cardboard.register.FormScreen.submit;
import static no.evralia.cardboard.register.FormScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering the parking account with the form that the registration service defines. */
public class RegisterTest extends CardboardTestBase {

    /**
     * All three tests use this number, and backend.registration reads back what was sent for it.
     */
    private static final String PHONE = "+4791234570";

    @Test
    public void registerFromTheStartActivatesTheAccountAndOpensTheMainScreen() throws Exception {
        login(PHONE);
        Activity register = startApp();
        assertEquals(RegisterActivity.class, register.getClass());
        // The visible texts are only printed to the test output; no assertion uses them.
        System.out.println("Register screen: " + StartApp.visibleTexts(register.getWindow().getDecorView()));

        type(register, "Full name", "Kari Nordmann");
        type(register, "E-mail", "kari@example.org");
        type(register, "Postal code", "0150");
        submit(register);

        // next waits up to 15 seconds for the started activity and builds it. The register screen
        // finishing means it does not stay beneath the main screen.
        assertEquals(MainActivity.class, next(register).getClass());
        assertTrue(register.isFinishing());
        assertEquals("europark", new AccountPersistor(app).getActiveServiceId());
        // Map equality ignores order, so LinkedHashMap only keeps the expected entries readable in
        // a failure message.
        Map<String, String> sent = new LinkedHashMap<>();
        sent.put("fullName", "Kari Nordmann");
        sent.put("email", "kari@example.org");
        sent.put("postalCode", "0150");
        assertEquals(sent, backend.registration(PHONE));
    }

    @Test
    public void fieldsFailingTheirChecksShowTheirErrorsAndSendNothing() throws Exception {
        login(PHONE);
        Activity register = startApp();

        // Full name is left empty, which produces the required-field error below.
        type(register, "E-mail", "kari@example");
        type(register, "Postal code", "01a");
        submit(register);

        assertEquals("This field is required", error(register, "Full name"));
        assertEquals("Please enter a valid e-mail address", error(register, "E-mail"));
        assertEquals("Please enter digits only", error(register, "Postal code"));
        // The 300 ms pause gives any background request time to start an activity before the test
        // asserts that none did.
        Thread.sleep(300);
        assertNull(shadowOf(register).peekNextStartedActivity());
        assertNull(backend.registration(PHONE));
        assertFalse(new AccountPersistor(app).hasActiveServiceId());
    }

    @Test
    public void anAccountRegisteredMeanwhileGivesItsMessageAndLeadsToLogin() throws Exception {
        login(PHONE);
        Activity register = startApp();
        // The same number registers meanwhile, on another phone.
        loginRegistered(PHONE);

        type(register, "Full name", "Kari Nordmann");
        type(register, "E-mail", "kari@example.org");
        // Postal code is left empty here, and the request still reaches the backend, so an empty
        // postal code passes the form's checks.
        submit(register);
        waitFor(() -> dialogMessage() != null);

        assertEquals("There is already a parking account for " + PHONE + ".", dialogMessage());
        pressDialogButton();
        assertEquals(LoginActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        assertFalse(new AccountPersistor(app).hasToken());
        // The backend recorded the name, so the submit reached it before the conflict came back.
        assertEquals("Kari Nordmann", backend.registration(PHONE).get("fullName"));
    }
}
