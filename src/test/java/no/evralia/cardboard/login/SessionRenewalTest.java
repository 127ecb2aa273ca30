/*
 * Checks the app's answer to expired sessions through the fake backend's expiry switches. With
 * only the session expired, the token is renewed and the failed request sent again without an
 * error; with the refresh token expired as well, an unauthorized dialog leads to the login screen
 * and the stored account and services are cleared. Both tests log in, expire, then start the app.
 */
package no.evralia.cardboard.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import org.junit.Test;

import java.util.concurrent.ThreadPoolExecutor;

import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.R;
import no.evralia.cardboard.login.account.AccountPersistor;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.login.services.register.RegisterServiceStore;
import no.evralia.cardboard.main.MainActivity;

import static no.evralia.cardboard.login.LoginTest.dialogShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A session that ended is renewed with the refresh token; when that fails too, the app logs out. */
public class SessionRenewalTest extends CardboardTestBase {

    private static final String PHONE = "+4791234501";

    @Test
    public void endedSessionIsRenewedAndTheRequestRetried() throws Exception {
        loginRegistered(PHONE);
        AccountPersistor account = new AccountPersistor(app);
        // Kept to prove that the renewal replaced it.
        String oldToken = account.getToken();
        backend.expireSessions();

        // The main screen's first request, the push token's registration, meets 401; the app
        // renews the token (client/reauth) and sends the registration once more.
        Activity main = startApp();
        // A stored push token shows the repeated registration got through; the pool check makes
        // sure no renewal or retry task is still running before the results are read.
        waitFor(() -> !backend.pushTokens().isEmpty() && backgroundIdle());
        // Runs main-thread callbacks of the finished tasks, such as one that would show the
        // unauthorized dialog.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainActivity.class, main.getClass());
        assertNotEquals(oldToken, account.getToken());
        assertNull(dialogShowing(app.getString(R.string.error_unauthorized)));
    }

    @Test
    public void failedRenewalLogsOutToTheLoginScreen() throws Exception {
        loginRegistered(PHONE);
        backend.expireSessions();
        backend.expireRefreshTokens();

        Activity main = startApp();
        String message = app.getString(R.string.error_unauthorized);
        waitFor(() -> dialogShowing(message) != null);
        // Pressing the dialog's positive button is what starts the logout.
        dialogShowing(message).findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen starts in a new, cleared task, so Back cannot return to the main
        // screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertFalse(new AccountPersistor(app).canReAuthenticate());
        assertNull(new ClientServicesStore(app).getZonesService());
        // The register service entry is still there, but its field definitions are cleared.
        assertNull(new RegisterServiceStore(app).get().inputFieldDefinitions);
    }

    /**
     * True when the AsyncTask pool runs no task and has none queued; the cast requires that
     * executor to be a ThreadPoolExecutor.
     */
    private static boolean backgroundIdle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }
}
