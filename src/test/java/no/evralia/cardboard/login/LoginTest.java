/*
 * Exercises the two-step phone login: sending the number shows the code step, and sending the code
 * either stores a session and starts registration or shows the server's error. requestCode
 * performs the first step for the tests that need the code step. The static helpers, some of which
 * the other login tests import, type into InputFieldLayout fields, press progress buttons and run
 * the main looper, find the current step fragment, read a field's error and find a shown dialog by
 * its text.
 */
package no.evralia.cardboard.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.R;
import no.evralia.cardboard.input.field.InputFieldLayout;
import no.evralia.cardboard.login.account.AccountPersistor;
import no.evralia.cardboard.login.services.client.store.ClientServicesStore;
import no.evralia.cardboard.login.services.register.RegisterServiceStore;
import no.evralia.cardboard.register.RegisterActivity;
import standin.host.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login by phone from the app's start: the number, the SMS code, the stored session, the next screen. */
public class LoginTest extends CardboardTestBase {

    private static final String PHONE = "+4791234500";

    @Test
    public void codeFromSmsLogsInAndOpensRegistration() throws Exception {
        LoginActivity login = requestCode(PHONE);
        // The backend records the code it issued, so the test types the real one.
        type(login, R.id.login_verify_code_input_layout, backend.lastCodeFor(PHONE));
        // The keyboard's Next action comes with no key event; it neither sends nor fails.
        ((InputFieldLayout) login.findViewById(R.id.login_verify_code_input_layout)).getEditText()
                .onEditorAction(EditorInfo.IME_ACTION_NEXT);
        // The Next action alone must not end the login.
        assertFalse(login.isFinishing());
        press(login, R.id.login_submit_code);
        // Finishing marks the end of the background verification.
        waitFor(login::isFinishing);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        AccountPersistor account = new AccountPersistor(app);
        assertNotNull(account.getToken());
        assertNotNull(account.getRefreshToken());
        assertNotNull(account.getUserId());
        // A fresh login has no active service yet, which is why registration is the next screen.
        assertFalse(account.hasActiveServiceId());
        assertNotNull(new RegisterServiceStore(app).get());
        assertNotNull(new ClientServicesStore(app).getZonesService());
    }

    @Test
    public void emptyNumberShowsItsErrorAndSendsNothing() throws Exception {
        LoginActivity login = (LoginActivity) startApp();
        View send = button(login, R.id.login_submit_phone_number);
        send.performClick();

        assertEquals(app.getString(R.string.login_phone_number_invalid), errorOf(login, R.id.login_phone_number_input_layout));
        // Sending starts the request task, which disables the button at once until it ends.
        assertTrue(send.isEnabled());
        // The screen stays on the number step.
        assertTrue(step(login) instanceof RequestCodeFragment);
    }

    @Test
    public void wrongCodeShowsTheServersErrorAndStaysLoggedOut() throws Exception {
        LoginActivity login = requestCode(PHONE);
        // Picks whichever of two fixed codes differs from the issued one, so the typed code is
        // always wrong.
        String wrong = "000000".equals(backend.lastCodeFor(PHONE)) ? "111111" : "000000";
        type(login, R.id.login_verify_code_input_layout, wrong);
        press(login, R.id.login_submit_code);
        waitFor(() -> dialogShowing("The code is not correct.") != null);

        List<String> texts = StartApp.visibleTexts(dialogShowing("The code is not correct.").getWindow().getDecorView());
        // The dialog shows exactly the title, the server's message and the close button, in that
        // order.
        assertEquals(Arrays.asList(app.getString(R.string.error_title), "The code is not correct.",
                app.getString(R.string.close)), texts);
        assertFalse(login.isFinishing());
        assertTrue(step(login) instanceof VerifyCodeFragment);
        // A failed verification stores no token.
        assertNull(new AccountPersistor(app).getToken());
    }

    /** Starts the app, types the number on the login screen and sends it; returns at the code step. */
    LoginActivity requestCode(String phone) throws Exception {
        LoginActivity login = (LoginActivity) startApp();
        type(login, R.id.login_phone_number_input_layout, phone);
        press(login, R.id.login_submit_phone_number);
        // Waits for both the code fragment and its submit button, so callers can type and press at
        // once.
        waitFor(() -> step(login) instanceof VerifyCodeFragment && login.findViewById(R.id.login_submit_code) != null);
        return login;
    }

    /**
     * The fragment in the login container tells which step the screen is on; it is looked up
     * through the framework FragmentManager.
     */
    static android.app.Fragment step(LoginActivity login) {
        return login.getFragmentManager().findFragmentById(R.id.login_fragment_container);
    }

    /**
     * Sets the text on the EditText inside the InputFieldLayout with that id; it does not run the
     * main looper.
     */
    static void type(Activity activity, int inputLayoutId, String text) {
        ((InputFieldLayout) activity.findViewById(inputLayoutId)).getEditText().setText(text);
    }

    /**
     * Clicks the inner button of the progress button, then idles the main looper so work posted by
     * the click runs before the caller continues.
     */
    static void press(Activity activity, int progressButtonId) {
        button(activity, progressButtonId).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The id names the progress button's wrapper; the clickable view is its child
     * progress_button_button.
     */
    static View button(Activity activity, int progressButtonId) {
        return activity.findViewById(progressButtonId).findViewById(R.id.progress_button_button);
    }

    /** The shown dialog that shows this text, or null. */
    static Dialog dialogShowing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && StartApp.visibleTexts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Reads the error of the TextInputLayout inside the given input field as a String, or null
     * when no error is set.
     */
    static String errorOf(Activity activity, int inputLayoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(inputLayoutId)
                .findViewById(R.id.input_field_layout)).getError();
        return error == null ? null : error.toString();
    }
}
