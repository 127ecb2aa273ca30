/*
 * Robolectric tests of the app's screens and views. They cover an upgrade activity that downloads
 * an APK and opens the installer, the BaseActivity helpers, a password field that shows its text
 * while its drawable is pressed, a floating-label field, draggable list ids and a menu helper.
 * Each test builds its subject against the Robolectric application or activity and checks only
 * what can be observed afterwards: view state, toasts, recorded intents or menu items.
 */
package com.tortevio.aquarius;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.*;
import android.widget.PopupMenu;

import com.tortevio.aquarius.activity.BaseActivity;
import com.tortevio.aquarius.upgrade.*;
import com.tortevio.aquarius.utils.actionbar.MenuHelper;
import com.tortevio.aquarius.view.DraggableListAdapter;
import com.tortevio.aquarius.view.input.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensAndViewsTest {

    /**
     * The application context from Robolectric lets views be built without any activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void upgradeDownloadsTheApkAndOpensItsInstaller() throws Exception {
        // setup() runs the activity through create, start and resume, so the download request must
        // already be queued when get() returns.
        Activity activity = Robolectric.buildActivity(UpgradeActivity.class, UpgradeActivity.createLaunchIntent(context,
                new UpgradeParams("http://127.0.0.1/cardboard.apk", "Cardboard"))).setup().get();

        // getRequest(0) reads the first request enqueued on the shadow DownloadManager; the file
        // is named after the title with ".apk" added, so "Cardboard" gives "Cardboard.apk".
        DownloadManager.Request request = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals("Cardboard.apk", shadowOf(request).getDestination().getLastPathSegment());
        // Marking the download successful lets the activity's completion handling run. That
        // handling happens off the test thread, so the loop polls for at most 50 × 100 ms = 5 s
        // before the assertion.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
        }

        assertTrue(activity.isFinishing());
        // getNextStartedActivity returns the intent the activity passed to startActivity; the
        // assertions require a VIEW action with the APK MIME type.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /**
     * A minimal activity that calls the BaseActivity helpers from onCreate. It borrows the upgrade
     * layout only for a view with a known id.
     */
    public static class ZoneActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout must be set before hideView so that a view with that id exists to be
            // found.
            setContentView(R.layout.upgrade_activity);
            hideView(getTextView(R.id.upgrade_text));
            showToast("Zone saved");
        }
    }

    @Test
    public void baseActivityHidesViewsAndShowsToasts() {
        Activity activity = Robolectric.buildActivity(ZoneActivity.class).setup().get();
        // GONE rather than INVISIBLE is what hideView is required to produce.
        assertEquals(View.GONE, activity.findViewById(R.id.upgrade_text).getVisibility());
        assertEquals("Zone saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordIsShownWhileTheEyeIsHeld() {
        ShowPasswordEditText password = new ShowPasswordEditText(context);
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        password.setClickableDrawable(android.R.drawable.ic_menu_view);
        password.setText("hemmelig");
        // The layout call gives the view a size of 400 × 80, so a touch at x = 390 falls at the
        // right edge, where the clickable drawable sits. Without it the view has zero width and
        // the touch cannot land on the drawable.
        password.layout(0, 0, 400, 80);

        // On press the transformation method must become null, which shows plain text. Release
        // must restore a PasswordTransformationMethod.
        password.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 390, 40, 0));
        assertNull(password.getTransformationMethod());
        password.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 390, 40, 0));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void floatingLabelTakesHintAndInput() {
        // buildAttributeSet supplies the custom hintText attribute as it would come from a layout
        // file.
        FloatingLabelEditText field = new FloatingLabelEditText(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hintText, "Postal code").build());
        assertEquals("Postal code", field.getInputField().getHint());
        // The input text colour must not be fully transparent.
        assertNotEquals(0, Color.alpha(field.getInputField().getCurrentTextColor()));
        // An empty field reports null, not an empty string.
        assertNull(field.getInputString());
        field.getInputField().setText("0150");
        assertEquals("0150", field.getInputString());
    }

    @Test
    public void draggableItemsKeepTheirIdsWhenMoved() {
        DraggableListAdapter<String> adapter = new DraggableListAdapter<String>(context,
                android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("car", "van", "bike"))) {};
        // Removing "car" from index 0 and inserting it at index 2 moves it to the end; id 0 must
        // follow it, so ids belong to items, not positions.
        adapter.remove("car");
        adapter.insert("car", 2);
        assertEquals(0, adapter.getItemId(2));
    }

    @Test
    public void menuHelperAddsAnIconItem() {
        // A PopupMenu supplies a real Menu without needing an activity.
        Menu menu = new PopupMenu(context, new View(context)).getMenu();
        new MenuHelper(menu).addActionItem(7, "Refresh", android.R.drawable.ic_menu_rotate);
        assertEquals("Refresh", menu.findItem(7).getTitle());
        assertNotNull(menu.findItem(7).getIcon());
    }
}
