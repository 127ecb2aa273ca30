/*
 * Sets the fake backend to demand an upgrade, sends a phone number from the login screen, and
 * checks the dialog that follows: its exact texts in order, and that accepting it starts a VIEW
 * intent for the upgrade address. It reuses the type, press and dialogShowing helpers from
 * LoginTest.
 */
package no.evralia.cardboard.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;

import java.util.Arrays;

import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.R;
import standin.host.StartApp;

import static no.evralia.cardboard.login.LoginTest.dialogShowing;
import static no.evralia.cardboard.login.LoginTest.press;
import static no.evralia.cardboard.login.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A server that asks for an upgrade: the app shows its blocking dialog and hands the address on. */
public class OutdatedAppTest extends CardboardTestBase {

    private static final String UPGRADE_URL = "https://apps.example/cardboard/update";

    @Test
    public void forcedUpgradeShowsTheDialogAndOpensTheUpgradeAddress() throws Exception {
        // Set before the app starts, so the number's request already meets the upgrade demand.
        backend.setForceUpgrade(UPGRADE_URL);
        LoginActivity login = (LoginActivity) startApp();
        type(login, R.id.login_phone_number_input_layout, "+4791234502");
        press(login, R.id.login_submit_phone_number);
        String title = app.getString(R.string.error_forced_update_title);
        waitFor(() -> dialogShowing(title) != null);

        Dialog dialog = dialogShowing(title);
        assertEquals(Arrays.asList(title, app.getString(R.string.error_forced_update_message),
                app.getString(R.string.error_forced_update_accept)), StartApp.visibleTexts(dialog.getWindow().getDecorView()));
        // button1 is the positive button of an Android alert dialog.
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent upgrade = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, upgrade.getAction());
        assertEquals(UPGRADE_URL, upgrade.getDataString());
        // No code was issued for the number, so the upgrade stopped the login before a code was
        // sent.
        assertNull(backend.lastCodeFor("+4791234502"));
    }
}
