package no.evralia.cardboard.register;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import no.evralia.cardboard.R;
import no.evralia.cardboard.input.field.InputFieldLayout;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** What a user does on the screens with the server-defined input form, and on the dialogs and the drawer. */
public final class FormScreen {

    private FormScreen() {
    }

    /** The form's text field with this caption. */
    public static InputFieldLayout field(Activity activity, String caption) {
        for (InputFieldLayout field : views(activity.getWindow().getDecorView(), InputFieldLayout.class)) {
            if (caption.equals(String.valueOf(inner(field).getHint()))) {
                return field;
            }
        }
        throw new AssertionError("no field " + caption);
    }

    public static void type(Activity activity, String caption, String text) {
        field(activity, caption).getEditText().setText(text);
    }

    /** The error shown under the field, or null. */
    public static String error(Activity activity, String caption) {
        CharSequence error = inner(field(activity, caption)).getError();
        return error == null ? null : error.toString();
    }

    public static void submit(Activity activity) {
        activity.findViewById(R.id.input_form_submit_button).performClick();
        idleMainLooper();
    }

    /** Taps an item of the main screen's drawer. */
    public static void openDrawerItem(Activity main, int itemId) {
        NavigationView navigation = main.findViewById(R.id.main_navigation);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        idleMainLooper();
    }

    /** The shown dialog's message, or null when none is shown. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** Presses the shown dialog's button. */
    public static void pressDialogButton() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
    }

    /** The intent of the activity the app starts next (waiting for it), without opening it. */
    public static Intent nextStarted(Activity from) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(from).peekNextStartedActivity() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no activity started");
            }
            idleMainLooper();
            Thread.sleep(20);
        }
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the activity the app starts next, as Android would. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = nextStarted(from);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity next = Robolectric.buildActivity(type, intent).setup().get();
        idleMainLooper();
        return next;
    }

    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static TextInputLayout inner(InputFieldLayout field) {
        return field.findViewById(R.id.input_field_layout);
    }
}
