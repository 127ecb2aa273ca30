package no.evralia.cardboard.main.parking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.R;
import no.evralia.cardboard.main.parking.comm.ParkingFacade;
import no.evralia.cardboard.main.payment.comm.PaymentOptionsFacade;
import no.evralia.cardboard.main.payment.store.PaymentOptionStore;
import no.evralia.cardboard.main.vehicle.Vehicle;
import no.evralia.cardboard.main.vehicle.store.VehicleStore;
import standin.host.StartApp;

import static org.robolectric.Shadows.shadowOf;

/** The parking tests' account, and a user's way through the screens. */
abstract class ParkingTestSupport extends CardboardTestBase {

    private final Map<Activity, Object[]> callers = new HashMap<>();

    /** A registered account with a vehicle as VehicleStore keeps it and a card added through the stand-in's flow. */
    protected void account() throws Exception {
        loginRegistered("+4791234577");
        new VehicleStore(app).add(Vehicle.create("Work", "AB12345", "#2196F3", null));
        PaymentOptionsFacade payments = new PaymentOptionsFacade(app);
        String page = payments.fetchAddPaymentRedirectUrl("card");
        payments.finalizeAddPaymentOperation(Uri.parse("parko://payment/return?status=ok&cardNumber=4111111111111111"
                + "&expiry=12/39&transactionId=" + page.substring(page.lastIndexOf('/') + 1)), "card");
    }

    /** A parking in zone 1001 started on this phone before the app is opened. */
    protected Parking startFor(long minutes) throws Exception {
        return new ParkingFacade(app).startParking(app, "1001", "1001", "AB12345", minutes,
                new PaymentOptionStore(app).getPaymentOptions().get(0));
    }

    /** Starts the app; a question its main screen asks first (analytics consent) is answered no. */
    protected Activity main() throws Exception {
        Activity main = startApp();
        Dialog asked = ShadowDialog.getLatestDialog();
        if (asked != null && asked.isShowing()) {
            ((android.support.v7.app.AlertDialog) asked).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        }
        return main;
    }

    /** From the home screen to the zone list of start parking, once it shows the zone: {home, start, zones}. */
    protected Activity[] zoneList(String zone) throws Exception {
        Activity main = main();
        tap(main, "Start parking");
        Activity start = open(main);
        tap(start, "Select zone");
        Activity zones = open(start);
        settle(() -> find(zones, zone) != null);
        return new Activity[]{main, start, zones};
    }

    /** The home screen once it shows the active parking's card. */
    protected Activity home() throws Exception {
        Activity main = main();
        settle(() -> main.findViewById(R.id.active_parking_card_cardview) != null);
        return main;
    }

    /** Extends the card's parking by an hour, as a user does: extend, one hour more, extend. */
    protected static void extendByAnHour(Activity main) throws InterruptedException {
        press(main, R.id.active_parking_card_extend_button);
        plus(main.findViewById(R.id.active_parking_time_picker_one_hour));
        press(main, R.id.active_parking_card_extend_button);
    }

    /** Opens the screen that the given one started last, as Android does. */
    protected Activity open(Activity from) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        Activity opened = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).setup().get();
        callers.put(opened, new Object[]{from, started.intent});
        settle(() -> true);
        return opened;
    }

    /** Hands a finished screen's result back to the screen that opened it. */
    protected void back(Activity finished) throws Exception {
        Object[] caller = callers.get(finished);
        shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        settle(() -> true);
    }

    /** Runs the looper clock in steps, with background tasks in real time, until the condition holds. */
    protected static void settle(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** The shown view with this text (or, while empty, this hint), or null. */
    protected static View find(View view, String text) {
        if (view instanceof TextView && view.isShown()) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.length() > 0 ? textView.getText() : textView.getHint();
            if (shown != null && text.equals(shown.toString())) {
                return view;
            }
        }
        for (int i = 0; view instanceof ViewGroup && view.isShown() && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    protected static void tap(Activity activity, String text) throws InterruptedException {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown text where a user would: on it or on the row that holds it. */
    protected static void tap(View root, String text) throws InterruptedException {
        View view = find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(() -> true);
    }

    /** Presses one of the app's progress buttons (extend, stop, select). */
    protected static void press(Activity activity, int progressButtonId) throws InterruptedException {
        activity.findViewById(progressButtonId).findViewById(R.id.progress_button_button).performClick();
        settle(() -> true);
    }

    /** A short touch on a time picker's plus button. */
    protected static void plus(View minutesPicker) throws InterruptedException {
        View button = minutesPicker.findViewById(R.id.parking_time_minutes_plus_button);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        settle(() -> true);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog and returns its texts; its positive button is pressed when confirm is true. */
    protected static List<String> dialog(boolean confirm) throws InterruptedException {
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = StartApp.visibleTexts(dialog.getWindow().getDecorView());
        if (confirm) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
            settle(() -> true);
        }
        return texts;
    }
}
