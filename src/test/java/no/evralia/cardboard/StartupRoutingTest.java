/*
 * Checks which screen the app's start opens for three stored states: nothing stored, the state
 * left by loginRegistered, and the state left by login alone. Each test prepares that state
 * through the shared base class, then compares the class of the activity that startApp returns.
 */
package no.evralia.cardboard;

import org.junit.Test;

import no.evralia.cardboard.login.LoginActivity;
import no.evralia.cardboard.main.MainActivity;
import no.evralia.cardboard.register.RegisterActivity;

import static org.junit.Assert.assertEquals;

/** StartupActivity opens the screen that the stored state calls for. */
public class StartupRoutingTest extends CardboardTestBase {

    @Test
    public void freshInstallOpensLogin() throws Exception {
        // No login helper runs first, so the stored state is the one a new install starts with.
        assertEquals(LoginActivity.class, startApp().getClass());
    }

    @Test
    public void tokenWithActiveServiceOpensMainScreen() throws Exception {
        loginRegistered("+4791234567");
        assertEquals(MainActivity.class, startApp().getClass());
    }

    @Test
    public void tokenWithRegistrationServiceButNoActiveServiceOpensRegister() throws Exception {
        // Unlike loginRegistered, login leaves no active service, and that alone turns the start
        // to registration.
        login("+4791234568");
        assertEquals(RegisterActivity.class, startApp().getClass());
    }
}
