/*
 * Tests the vehicle screens reached from the drawer and from the start-parking and charging
 * screens. It covers the list of stored vehicles with deletion behind a confirm dialog, and adding
 * a vehicle whose description comes from the registration look-up. It also covers refusing an
 * invalid number, replacing a stored vehicle that has the same number, and the picker handing the
 * chosen vehicle back. Screens are driven by hand: next waits for the intent an activity started,
 * open builds that activity with Robolectric, and results go back through receiveResult. Each step
 * ends with settle, so that work posted to the main looper runs. cards renders a list as strings
 * so that a whole list can be asserted at once.
 */
package no.evralia.cardboard.main.vehicle;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import no.evralia.cardboard.CardboardTestBase;
import no.evralia.cardboard.R;
import no.evralia.cardboard.main.MainActivity;
import no.evralia.cardboard.main.charging.StartChargingActivity;
import no.evralia.cardboard.main.vehicle.select.SelectVehicleActivity;
import no.evralia.cardboard.main.vehicle.select.VehicleBundleManager;
import no.evralia.cardboard.main.vehicle.store.VehicleStore;
import no.evralia.cardboard.main.vehicle.view.ColorPicker;
import no.evralia.cardboard.main.vehicle.view.ColorSquareView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's vehicles: the list, adding with the register look-up, deleting, and the vehicle picker. */
public class VehiclesTest extends CardboardTestBase {

    @Test
    public void overviewListsTheStoredVehiclesAndDeletesAfterConfirming() throws Exception {
        loginRegistered("+4790000201");
        VehicleStore store = storeTwoVehicles();

        Activity overview = openVehicles();
        assertEquals("Vehicles", ((AppCompatActivity) overview).getSupportActionBar().getTitle());
        // The newer vehicle, which has no name or info, is listed first and shows only its number.
        // The list always ends with the add placeholder.
        assertEquals(Arrays.asList("CD55555||", "Work van|EL98765|Tesla Model 3, 2021, white", "Add vehicle"), cards(overview));

        // The delete control wraps an inner button, and clicking that inner button opens the
        // confirmation dialog.
        click(card(overview, 1).findViewById(R.id.vehicle_card_delete_button).findViewById(R.id.progress_button_button));
        assertEquals("Do you want to delete Work van?", message());
        // Only the positive button deletes. Afterwards both the store and the list have dropped
        // the van.
        click(button(DialogInterface.BUTTON_POSITIVE));
        assertEquals("CD55555", store.getVehicles().get(0).regNumber);
        assertEquals(1, store.getVehicles().size());
        assertEquals(Arrays.asList("CD55555||", "Add vehicle"), cards(overview));

        click(card(overview, 0).findViewById(R.id.vehicle_card_delete_button).findViewById(R.id.progress_button_button));
        click(button(DialogInterface.BUTTON_POSITIVE));
        assertTrue(store.isEmpty());
        assertEquals(Collections.singletonList("Add vehicle"), cards(overview));
    }

    @Test
    public void addVehicleLooksUpTheNumberAndSavesNameAndColour() throws Exception {
        loginRegistered("+4790000202");
        Activity overview = openVehicles();
        Intent addIntent = clickAddVehicle(overview);
        AppCompatActivity add = (AppCompatActivity) open(addIntent);
        assertEquals("Add vehicle", add.getSupportActionBar().getTitle());

        // The number is typed in lower case with a space, and the saved vehicle must hold it as
        // AB12345.
        typeRegNumber(add, "ab 12345");
        TextView info = add.findViewById(R.id.vehicle_picker_info);
        // The look-up answer arrives asynchronously and fills the info line, so the test waits for
        // any text before comparing.
        waitFor(() -> info.getText().length() > 0);
        assertEquals("Volkswagen Golf, 2018, grey", info.getText().toString());
        ((EditText) add.findViewById(R.id.add_vehicle_name)).setText("Family car");
        // The hex string of the red resource is used both to find its square and to check the
        // colour stored on the saved vehicle.
        String red = ColorPicker.resourceToHexColor(app, R.color.vehicle_red);
        click(colorSquare(add, red).findViewById(R.id.color_square_selectable_view));
        shadowOf(add).clickMenuItem(R.id.action_save_vehicle);

        // Saving finishes the screen with RESULT_OK and makes the new vehicle the selected one in
        // the store.
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Vehicle saved = new VehicleStore(app).getSelectedVehicle();
        assertEquals(Arrays.asList("AB12345", "Family car", red, "Volkswagen Golf, 2018, grey"),
                Arrays.asList(saved.regNumber, saved.name, saved.rgbHexColor, saved.info));
        // The overview refreshes its list only once the add screen's result has been handed back
        // to it.
        shadowOf(overview).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals(Arrays.asList("Family car|AB12345|Volkswagen Golf, 2018, grey", "Add vehicle"), cards(overview));
    }

    @Test
    public void pickerChoosesTheVehicleForStartParkingAndCharging() throws Exception {
        loginRegistered("+4790000203");
        VehicleStore store = storeTwoVehicles();

        Activity main = startApp();
        click(findText(main.getWindow().getDecorView(), "Start parking"));
        Activity startParking = open(next(main));
        TextView shown = startParking.findViewById(R.id.vehicle_picker_selected);
        // The newest stored vehicle is preselected. It has no name, so only its number is shown,
        // while a named vehicle reads as name - number, as after picking below.
        assertEquals("CD55555", shown.getText().toString());

        click(startParking.findViewById(R.id.vehicle_picker_selected_container));
        Intent selectIntent = next(startParking);
        SelectVehicleActivity select = (SelectVehicleActivity) open(selectIntent);
        assertEquals("Choose vehicle", select.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("CD55555||", "Work van|EL98765|Tesla Model 3, 2021, white", "Add vehicle"), cards(select));

        // Tapping a card picks that vehicle, and the start screen takes the pick once the picker's
        // result is handed to it.
        click(card(select, 1).findViewById(R.id.vehicle_card_cardview));
        shadowOf(startParking).receiveResult(selectIntent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        settle();
        assertEquals("Work van - EL98765", shown.getText().toString());
        // Picking also changes the stored selected vehicle, which is why the charging screen built
        // next shows the same vehicle.
        assertEquals("EL98765", store.getSelectedVehicle().regNumber);

        Activity charging = Robolectric.buildActivity(StartChargingActivity.class, StartChargingActivity.createLaunchIntent(app)).setup().get();
        assertEquals("Work van - EL98765", ((TextView) charging.findViewById(R.id.vehicle_picker_selected)).getText().toString());
        click(charging.findViewById(R.id.vehicle_picker_selected_container));
        assertEquals(SelectVehicleActivity.class.getName(), next(charging).getComponent().getClassName());
    }

    @Test
    public void aVehicleAddedInThePickerIsPickedAtOnce() throws Exception {
        loginRegistered("+4790000204");
        SelectVehicleActivity select = (SelectVehicleActivity) open(SelectVehicleActivity.createLaunchIntent(app));
        // With nothing stored, the picker lists only the add placeholder.
        assertEquals(Collections.singletonList("Add vehicle"), cards(select));
        Intent addIntent = clickAddVehicle(select);
        Activity add = open(addIntent);
        typeRegNumber(add, "EL98765");
        shadowOf(add).clickMenuItem(R.id.action_save_vehicle);

        // A vehicle saved from the picker's add screen is returned by the picker at once, without
        // a second tap, and it also becomes the selected vehicle.
        shadowOf(select).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        settle();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("EL98765", VehicleBundleManager.extractVehicle(shadowOf(select).getResultIntent().getExtras()).regNumber);
        assertEquals("EL98765", new VehicleStore(app).getSelectedVehicle().regNumber);
    }

    @Test
    public void aNumberTheCheckRefusesShowsItsErrorAndSavesNothing() throws Exception {
        loginRegistered("+4790000205");
        Activity add = open(clickAddVehicle(openVehicles()));
        // A number made only of spaces and dashes must be refused with a dialog, and the add
        // screen stays open with nothing stored.
        typeRegNumber(add, " - -");
        shadowOf(add).clickMenuItem(R.id.action_save_vehicle);

        assertEquals("Please enter a valid registration number", message());
        assertFalse(add.isFinishing());
        assertTrue(new VehicleStore(app).isEmpty());
    }

    @Test
    public void aNumberAlreadyStoredAsksToReplaceTheStoredVehicle() throws Exception {
        loginRegistered("+4790000206");
        VehicleStore store = new VehicleStore(app);
        store.add(new Vehicle("v1", 1000L, "Old car", "AB12345", "#ff1e88e5", null));
        Activity overview = openVehicles();
        Intent addIntent = clickAddVehicle(overview);
        Activity add = open(addIntent);
        // Typed in lower case with a dash, the number must still match the stored AB12345, which
        // is what triggers the replace question.
        typeRegNumber(add, "ab-12345");
        ((EditText) add.findViewById(R.id.add_vehicle_name)).setText("New car");
        shadowOf(add).clickMenuItem(R.id.action_save_vehicle);

        assertEquals("You already have a vehicle with this registration number. Do you want to replace it?", message());
        // Until the dialog is answered, the stored vehicle keeps its old name.
        assertEquals("Old car", store.getVehicles().get(0).name);
        click(button(DialogInterface.BUTTON_POSITIVE));
        assertTrue(add.isFinishing());
        // After the replacement there is still just one entry with that number, and it carries the
        // new name.
        assertEquals(1, store.getVehicles().size());
        assertEquals("New car", store.getVehicles().get(0).name);
        shadowOf(overview).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // The replaced card's info field is expected to be empty, giving the trailing bar.
        assertEquals(Arrays.asList("New car|AB12345|", "Add vehicle"), cards(overview));
    }

    // ---- helpers ----

    /** A van with its look-up info, then (newer, so selected and listed first) a car with a number only. */
    private VehicleStore storeTwoVehicles() throws Exception {
        VehicleStore store = new VehicleStore(app);
        store.add(new Vehicle("v1", 1000L, "Work van", "EL98765", "#ff43a047", "Tesla Model 3, 2021, white"));
        store.add(new Vehicle("v2", 2000L, null, "CD55555", "#ff1e88e5", null));
        return store;
    }

    /** From the start: the main screen's drawer item "Vehicles". */
    private Activity openVehicles() throws Exception {
        MainActivity main = (MainActivity) startApp();
        NavigationView drawer = main.findViewById(R.id.main_navigation);
        // The drawer's item callback is called directly instead of opening the drawer, and it
        // starts the vehicles screen just as tapping the item would.
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_vehicles));
        return open(next(main));
    }

    private static Intent clickAddVehicle(Activity list) throws Exception {
        click(findText(list.getWindow().getDecorView(), "Add vehicle"));
        return next(list);
    }

    private static void typeRegNumber(Activity add, String text) {
        // Settling first lets the screen finish its setup. Settling after the text is set lets the
        // look-up and any text watchers run.
        settle();
        ((EditText) add.findViewById(R.id.vehicle_picker_input)).setText(text);
        settle();
    }

    private static Activity open(Intent intent) throws Exception {
        // The activity class comes from the intent's component, so open builds whichever screen
        // next captured, with that intent's extras.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    private static Intent next(Activity activity) throws Exception {
        Intent[] started = new Intent[1];
        // getNextStartedActivity returns null until a start has happened. The one-element array
        // carries the intent out of the lambda, because a lambda can only capture effectively
        // final locals.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Each shown card as "name|regnumber|info", the placeholder by its text. */
    private static List<String> cards(Activity activity) {
        // Settling first lets the RecyclerView lay out pending changes, so its children match the
        // current data.
        settle();
        RecyclerView recycler = activity.findViewById(R.id.vehicle_list_recyclerview);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View card = recycler.getChildAt(i);
            TextView placeholder = card.findViewById(R.id.place_holder_text_view);
            // A placeholder card is recorded by its text, and any other card by its name, number
            // and info joined with bars.
            cards.add(placeholder != null ? placeholder.getText().toString() : shown(card, R.id.vehicle_card_name)
                    + "|" + shown(card, R.id.vehicle_card_regnumber) + "|" + shown(card, R.id.vehicle_card_info));
        }
        return cards;
    }

    private static View card(Activity activity, int position) {
        // The position is an index among the RecyclerView's current children, in the same order
        // that cards lists them.
        return ((RecyclerView) activity.findViewById(R.id.vehicle_list_recyclerview)).getChildAt(position);
    }

    private static String shown(View card, int id) {
        TextView view = card.findViewById(id);
        // A hidden field counts as empty. The nameless CD55555 card shows its number in the name
        // field and hides the other two, which gives CD55555||.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    private static View colorSquare(Activity add, String hexColor) {
        ViewGroup squares = add.findViewById(R.id.color_picker_container);
        View found = null;
        for (int i = 0; i < squares.getChildCount(); i++) {
            View square = squares.getChildAt(i);
            // The loop does not stop at a match, so the last matching square wins, and the result
            // is null if none matches.
            found = square instanceof ColorSquareView && ((ColorSquareView) square).getHexColor().equals(hexColor) ? square : found;
        }
        return found;
    }

    private static View findText(View view, String text) {
        // Unlike a search that stops at hidden views, this one keeps searching inside hidden
        // groups. A view is returned only if its text matches and it is itself shown.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest one around it that takes clicks, as a tap there would. */
    private static void click(View view) {
        // Walks up to the first ancestor with a click listener, the view that a real tap at that
        // spot would trigger.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // android.R.id.message is the message view of the platform alert dialog layout.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static View button(int which) {
        // The cast to AlertDialog is needed for getButton. which is one of the DialogInterface
        // button constants.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
    }

    private static void settle() {
        // Fifty milliseconds of looper time run posted and briefly delayed work, such as list
        // updates after a change, without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
