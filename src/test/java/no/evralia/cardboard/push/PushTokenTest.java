package no.evralia.cardboard.push;

import android.app.Dialog;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.R;
import no.evralia.cardboard.login.LoginActivity;
import no.evralia.cardboard.push.register.GcmTokenRefreshService;
import no.evralia.cardboard.push.register.PushFacadeFactory;
import no.evralia.cardboard.push.register.PushTokenStore;
import standin.host.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The push token: registered on a new token and by the main screen, removed at logout. */
public class PushTokenTest extends CardboardTestBase {

    @Test
    public void tokenIsRegisteredAndRemovedAtLogout() throws Exception {
        loginRegistered("+4791240001");
        // Firebase tells the declared service that this install has a new token.
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        assertEquals(GcmTokenRefreshService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        // The install's device id is made before the service runs, as a device has its ANDROID_ID.
        String deviceId = PushFacadeFactory.getDeviceId(app);
        Robolectric.buildService(GcmTokenRefreshService.class, event).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        waitFor(() -> backend.pushTokens().equals(Collections.singletonMap(deviceId, token)));
        assertEquals(token, new PushTokenStore(app).getToken());

        // The main screen registers it again, clearing the store first.
        new PushTokenStore(app).clear();
        startApp();
        waitFor(() -> token.equals(new PushTokenStore(app).getToken()));

        // The session and its renewal end: the main screen's requests fail, and its dialog logs out.
        backend.expireSessions();
        backend.expireRefreshTokens();
        startApp();
        String message = app.getString(R.string.error_unauthorized);
        waitFor(() -> dialogShowing(message) != null);
        dialogShowing(message).findViewById(android.R.id.button1).performClick();
        waitFor(() -> backend.pushTokens().isEmpty());
        assertNull(new PushTokenStore(app).getToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static Dialog dialogShowing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && StartApp.visibleTexts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }
}
