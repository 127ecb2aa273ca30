package no.evralia.cardboard.main.payment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import no.evralia.cardboard.R;
import no.evralia.cardboard.main.payment.comm.PaymentOptionsFacade;
import standin.host.StartApp;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does on the screens, for the payment and history tests: the drawer, the screens an
 * activity opens, dialogs, and the card provider's page, played as the web view would load it.
 */
public final class Screens {

    private Screens() {
    }

    /** Taps a drawer item of the main screen and returns the screen it opens. */
    public static Activity openFromDrawer(Activity main, int itemId) throws Exception {
        NavigationView navigation = main.findViewById(R.id.main_navigation);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        return next(main);
    }

    /** The screen that the activity started (waiting for it, as the drawer starts it late). */
    public static Activity next(Activity from) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (shadowOf(from).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity opened = Robolectric.buildActivity(type, intent).setup().get();
        // The new screen covers the one that opened it, which Android pauses and stops.
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(from);
        host.callActivityOnStop(from);
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    /**
     * Goes back from a finished screen to the one that opened it, as Android does: the result
     * first (when it was started for one), then the caller shows again.
     */
    public static void returnResult(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnRestart(caller);
        host.callActivityOnStart(caller);
        host.callActivityOnResume(caller);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown on the screen. */
    public static List<String> texts(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return StartApp.visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts of the dialog shown last. */
    public static List<String> dialogTexts() {
        return StartApp.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the dialog shown last. */
    public static void pressDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first shown view under root whose text is the given one. */
    public static void tapText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findText(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Loads the provider's page as the web view would and submits its form (method GET) with the
     * card's number and expiry; returns the address that the submission leads to.
     */
    public static String submitProviderPage(String pageUrl, String cardNumber, String expiry) throws Exception {
        String page = load(pageUrl);
        Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(page);
        if (!form.find()) {
            throw new AssertionError("no form on " + pageUrl);
        }
        Uri.Builder address = Uri.parse(unescape(form.group(1))).buildUpon();
        Map<String, String> typed = Map.of("cardNumber", cardNumber, "expiry", expiry);
        Matcher input = Pattern.compile("<input([^>]*)>").matcher(page);
        while (input.find()) {
            String name = attribute(input.group(1), "name");
            String value = typed.containsKey(name) ? typed.get(name) : attribute(input.group(1), "value");
            address.appendQueryParameter(name, value);
        }
        return address.build().toString();
    }

    /** Loads the provider's page and follows its link with the given text. */
    public static String followProviderLink(String pageUrl, String linkText) throws Exception {
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(linkText) + "</a>").matcher(load(pageUrl));
        if (!link.find()) {
            throw new AssertionError("no link " + linkText + " on " + pageUrl);
        }
        return unescape(link.group(1));
    }

    /**
     * Adds a card as AddPaymentOptionActivity's tasks do (init, the provider's page, finalize),
     * without the screen; for tests of what comes after.
     */
    public static PaymentOption addCard(Context context, String cardNumber, String expiry) throws Exception {
        PaymentOptionsFacade facade = new PaymentOptionsFacade(context);
        String page = facade.fetchAddPaymentRedirectUrl("card");
        return facade.finalizeAddPaymentOperation(Uri.parse(submitProviderPage(page, cardNumber, expiry)), "card");
    }

    private static String load(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String attribute(String attributes, String name) {
        Matcher value = Pattern.compile(name + "=\"([^\"]*)\"").matcher(attributes);
        return value.find() ? unescape(value.group(1)) : null;
    }

    private static String unescape(String html) {
        return html.replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }
}
