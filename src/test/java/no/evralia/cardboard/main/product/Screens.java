package no.evralia.cardboard.main.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.WeakHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * What a user does on a screen, as the tests of permits and charging need it: find a shown text,
 * press it, follow the screen the app opens and hand its result back to the screen that asked.
 */
public final class Screens {

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    private Screens() {
    }

    /** The shown TextView under root whose text is exactly text, or null. */
    public static TextView find(View root, String text) {
        return find(root, text, TextView.class);
    }

    /** The shown view of this type under root whose text is exactly text, or null. */
    public static <T extends TextView> T find(View root, String text, Class<T> type) {
        if (!root.isShown()) {
            return null;
        }
        if (type.isInstance(root) && text.contentEquals(((TextView) root).getText())) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** Presses the shown text, or the nearest view around it that listens for clicks. */
    public static void click(Activity activity, String text) {
        View view = find(activity, text);
        assertNotNull("not shown: " + text, view);
        click(view);
    }

    /** Presses the shown button with this text. */
    public static void press(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text, Button.class);
        assertNotNull("no button " + text, view);
        click(view);
    }

    public static void click(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idleMainLooper();
    }

    /** The screen the app started last from from, created and shown as Android would. */
    public static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        idleMainLooper();
        return controller.get();
    }

    /** The opened screen comes to the front again after another screen covered it. */
    public static void shownAgain(Activity activity) {
        CONTROLLERS.get(activity).pause().stop().restart().start().resume();
        idleMainLooper();
    }

    /** The screen is made anew from its saved state, as when the device turns; returns the new one. */
    public static Activity turned(Activity activity) {
        ActivityController<?> controller = CONTROLLERS.remove(activity);
        Activity turned = controller.recreate().get();
        CONTROLLERS.put(turned, controller);
        idleMainLooper();
        return turned;
    }

    /** Hands the result of the finished screen back to the screen that started it for a result. */
    public static void returned(Activity finished, Activity caller) {
        assertEquals(true, finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idleMainLooper();
    }

    /** Types text into the shown field with this hint. */
    public static void type(Activity activity, String hint, String text) {
        EditText field = field(activity.getWindow().getDecorView(), hint);
        assertNotNull("no field " + hint, field);
        field.setText(text);
        idleMainLooper();
    }

    private static EditText field(View root, String hint) {
        if (root instanceof EditText && root.isShown()) {
            EditText field = (EditText) root;
            View parent = (View) field.getParent();
            while (parent != null && !(parent instanceof TextInputLayout)) {
                parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
            }
            CharSequence shown = parent != null ? ((TextInputLayout) parent).getHint() : field.getHint();
            return shown != null && hint.contentEquals(shown) ? field : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = field(((ViewGroup) root).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the button with this text in the dialog shown last. */
    public static void answer(String button) {
        View view = find(dialog().getWindow().getDecorView(), button);
        assertNotNull("no button " + button, view);
        click(view);
    }

    /** The dialog shown last. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }
}
