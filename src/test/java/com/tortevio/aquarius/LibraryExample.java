/*
 * Drives calls into com.tortevio.aquarius from one Robolectric test and prints each result with
 * show. The steps run in order on the shared application context: a JSON file store, HTTP against
 * a local echo server, contacts in an in-memory provider, crypto and parsing helpers, then
 * activities and views. Results the library only logs are read back by lastLog from Robolectric's
 * log capture. Work queued on the main looper runs only when the test idles it, so each idle call
 * must follow the step it waits for.
 */
package com.tortevio.aquarius;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.method.PasswordTransformationMethod;
import android.view.*;
import android.widget.PopupMenu;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import com.tortevio.aquarius.activity.BaseActivity;
import com.tortevio.aquarius.net.*;
import com.tortevio.aquarius.storage.JsonFileDao;
import com.tortevio.aquarius.upgrade.*;
import com.tortevio.aquarius.utils.*;
import com.tortevio.aquarius.utils.actionbar.MenuHelper;
import com.tortevio.aquarius.utils.contact.*;
import com.tortevio.aquarius.utils.crypto.CryptoHelper;
import com.tortevio.aquarius.utils.log.*;
import com.tortevio.aquarius.utils.validation.*;
import com.tortevio.aquarius.view.DraggableListAdapter;
import com.tortevio.aquarius.view.input.*;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.*;

import static org.robolectric.Shadows.shadowOf;

/**
 * Calls the com.tortevio.aquarius library as another program would, with Robolectric as the
 * Android host, on its own input, and prints what each call returned. main runs the one method
 * below through JUnit, which is how a Robolectric host is started.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    /**
     * Prints each failure's stack trace, then exits 0 if the test passed and 1 otherwise.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(LibraryExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Prints "call -> returned" with the value's string form; null prints as null.
     */
    private static void show(String call, Object returned) {
        System.out.println(call + " -> " + returned);
    }

    /**
     * Keeps overwriting found while walking the messages captured under the tag aquarius, oldest
     * first, so it returns the latest one with the prefix, or null.
     */
    private static String lastLog(String start) {
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("aquarius")) {
            found = item.msg.startsWith(start) ? item.msg : found;
        }
        return found;
    }

    /**
     * Its only content is one ShowPasswordEditText, later found as the first child of
     * android.R.id.content; the onCreate toast is read through ShadowToast.
     */
    public static class PinActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new ShowPasswordEditText(this));
            showToast("Enter your PIN");
        }
    }

    @Test
    public void callTheLibrary() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        // getType supplies the full List<Locale> type, which Locale.class alone loses to erasure.
        JsonFileDao<Locale> dao = new JsonFileDao<Locale>(context, Locale.class, new Object()) {
            protected Type getType() { return new TypeToken<List<Locale>>() {}.getType(); }
        };
        dao.save(Arrays.asList(new Locale("nb", "NO"), new Locale("da", "DK"), new Locale("nn", "NO")));
        // The predicate keeps nb_NO and nn_NO and drops da_DK.
        show("JsonFileDao.getFiltered(country NO)", dao.getFiltered(locale -> locale.getCountry().equals("NO")));
        dao.deleteFile();
        show("JsonFileDao.getAll after deleteFile", dao.getAll());

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the method, the URI as received and the body, so each printed result shows what
        // the connection sent, such as how the space in the zone path was encoded.
        server.createContext("/", exchange -> {
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + StringUtils.convertStreamToString(exchange.getRequestBody())).getBytes("UTF-8");
            // Paths starting with /missing get 404, all others 200; the length is the reply's
            // UTF-8 byte count.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/missing") ? 404 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The marshaller turns the reply stream into a plain string, so getResult shows the raw
        // echo.
        AsyncHttpConnection connection = new AsyncHttpConnection(new HttpConnectionConfig() {
            public String getHost() { return "http://127.0.0.1:" + server.getAddress().getPort(); }
            public String getUrlEncoding() { return "UTF-8"; }
            public List<Header> getDefaultHeaders() { return Collections.emptyList(); }
            public int getConnectTimeout() { return 5000; }
            public int getConnectionResponseTimeout() { return 5000; }
            public String getUserAgent() { return "library-example"; }
            public LogBase getLogger() { return new AquariusLog(); }
            public Marshaller getMarshaller() { return StringUtils::convertStreamToString; }
        }, false);
        // Three cases: a GET with a space in the path and a parameter, a POST with a JSON body,
        // and a GET of a path the server answers with 404.
        for (Request request : Arrays.asList(
                new Request.Builder().method(Request.Method.GET).path("/zones/Bergen sentrum").addParam("from", "12:00").get(),
                new Request.Builder().method(Request.Method.POST).path("/parkings").postContent("{\"zone\":7}").get(),
                new Request.Builder().method(Request.Method.GET).path("/missing").get())) {
            AsyncHttpResponse response = connection.sendRequest(request);
            show("AsyncHttpConnection " + request.getMethod() + " " + request.getPath(), response.getCode() + " "
                    + (response.getError() == null ? response.getResult() : response.getError().getException()));
        }
        server.stop(0);

        // Robolectric routes resolver calls for the contacts authority to
        // InMemoryContactsProvider, so the contact steps touch only that provider.
        Robolectric.setupContentProvider(InMemoryContactsProvider.class, ContactsContract.AUTHORITY);
        // The sync adapter type's account type no.example.sync matches the account added to the
        // shadow AccountManager next.
        ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[]{
                new SyncAdapterType(ContactsContract.AUTHORITY, "no.example.sync", true, true)});
        Account account = new Account("ola@example.no", "no.example.sync");
        shadowOf(AccountManager.get(context)).addAccount(account);
        // Two numbers, an email and an address under that account; the callback prints the raw id
        // it is given.
        ContactUtils.createContact(context, ContactDetails.Builder.getBuilder().displayName("Ola Hansen")
                .numbers(Arrays.asList("+47 951 23 456", "55 12 34 56")).emails(Collections.singletonList("ola@example.no"))
                .addresses(Collections.singletonList(ContactAddress.Builder.getBuilder().street("Bryggen 3").zip("5003").city("Bergen").build()))
                .build(), account, rawId -> show("ContactUtils.createContact -> onLocalContactUpdated", rawId));
        // The key 95123456 is "+47 951 23 456" without the +47 prefix and the spaces; the result
        // map is read with the same key.
        show("ContactUtils.getContacts({95123456})", ContactUtils.getContacts(context, Collections.singleton("95123456")).get("95123456").getDisplayName());
        String lookupKey = ContactUtils.searchContacts("hans", context).get(0).getLookupKey();
        show("ContactUtils.searchContacts(hans) lookup key", lookupKey);
        ContactDetails read = ContactUtils.getContactDetails(context, lookupKey);
        show("ContactUtils.getContactDetails", read.getDisplayName() + " " + read.getNumbers().size() + " numbers, first "
                + read.getNumbers().get(0).getDisplayFormatWithIntPrefix() + " " + read.getEmails() + " " + read.getAddresses().get(0).getFullAddress());
        show("AccountUtils.list", AccountUtils.list(context));
        // A raw contact of account type com.android.exchange with a postal row that has a street
        // but no TYPE value, the input fixExchangeContacts then gets.
        ContentValues exchange = new ContentValues();
        exchange.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "com.android.exchange");
        ContentValues postal = new ContentValues();
        // The insert's URI ends with the new raw contact's row id, used as the data row's
        // RAW_CONTACT_ID.
        postal.put(ContactsContract.Data.RAW_CONTACT_ID, context.getContentResolver()
                .insert(ContactsContract.RawContacts.CONTENT_URI, exchange).getLastPathSegment());
        postal.put(ContactsContract.Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
        postal.put(StructuredPostal.STREET, "Torget 1");
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, postal);
        FixExchangeSyncHelper.fixExchangeContacts(context, new AquariusLog());
        // The outcome is the latest log message starting with "fix: updated", or null.
        show("FixExchangeSyncHelper.fixExchangeContacts (an Exchange address without type)", lastLog("fix: updated"));

        // A fresh RSA key each run; RSAPrivateCrtKey also exposes the modulus and public exponent,
        // all passed as decimal strings.
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
        byte[] secret = CryptoHelper.Factory.encryptionHelper(key.getModulus().toString(), key.getPublicExponent().toString())
                .cipher("kortnummer 4925", "UTF-8");
        // Deciphers with the modulus and private exponent and decodes as UTF-8, the charset used
        // to cipher.
        show("CryptoHelper cipher, uncipher", secret.length + " bytes, " + new String(CryptoHelper.Factory.decryptionHelper(
                key.getModulus().toString(), key.getPrivateExponent().toString()).uncipher(secret), "UTF-8"));
        show("CryptoHelper.hashStringMD5(parkering)", CryptoHelper.hashStringMD5("parkering").trim());
        PhoneNumber phone = PhoneNumber.parse("0047 22 33 44 55");
        show("PhoneNumber.parse(0047 22 33 44 55)", phone.getFullNumber() + " mobile=" + phone.isMobileNumber() + " " + phone.getDisplayFormat());
        show("StringUtils.trimToNull(' Bergen ')", StringUtils.trimToNull(" Bergen "));
        NetworkUtils network = new NetworkUtils(context);
        show("NetworkUtils connected, 3G or Wi-Fi, mobile carrier", network.hasConnectedNetwork() + " "
                + network.has3gOrWifiConnectivity() + " " + network.willUseMobileCarrier());
        // The pattern is two capitals, an optional space and five digits; EL 12345 fits with the
        // space, BT98765 without.
        show("InputValidatorRegexp([A-Z]{2} ?[0-9]{5}).commaSeparatedInputValid(EL 12345,BT98765)",
                new InputValidatorRegexp("[A-Z]{2} ?[0-9]{5}").commaSeparatedInputValid("EL 12345,BT98765"));
        show("UrlValidator.isValid(https://example.no/vilkaar)", UrlValidator.isValid("https://example.no/vilkaar"));
        StopWatch watch = new StopWatch(new AquariusLog(), "example");
        watch.lap("half");
        // The log line has its newlines replaced so it prints on one line.
        show("StopWatch.stop", watch.stop() + " ms, logged: " + lastLog("StopWatch").replace("\n", " "));
        // doInBackground upper-cases the first parameter: "bergen" becomes "BERGEN".
        ThrottledAsyncTask<String, Void, String> task = new ThrottledAsyncTask<String, Void, String>() {
            protected String doInBackground(String... params) { return params[0].toUpperCase(); }
            protected void onPostExecute(String result) { show("ThrottledAsyncTask.onPostExecute", result); }
        };
        task.execute("bergen");
        task.join();
        // Idling the main looper runs anything the task queued there, such as onPostExecute.
        shadowOf(Looper.getMainLooper()).idle();

        // setup takes the activity through create, start and resume; request 0 is the first
        // download the shadow recorded.
        Activity upgrade = Robolectric.buildActivity(UpgradeActivity.class, UpgradeActivity.createLaunchIntent(context,
                new UpgradeParams("http://127.0.0.1/parko.apk", "Parko"))).setup().get();
        DownloadManager.Request download = shadowOf((DownloadManager) upgrade.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        show("UpgradeActivity enqueued", shadowOf(download).getUri() + " to " + shadowOf(download).getDestination().getLastPathSegment());
        // After the download is marked successful, the loop waits at most 50 × 100 ms, 5 s, for
        // the activity to start finishing.
        shadowOf(download).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        for (int i = 0; i < 50 && !upgrade.isFinishing(); i++) {
            Thread.sleep(100);
        }
        Intent install = shadowOf(upgrade).getNextStartedActivity();
        show("UpgradeActivity after download", "finishing=" + upgrade.isFinishing() + ", started " + install.getAction() + " " + install.getType());
        Activity pinActivity = Robolectric.buildActivity(PinActivity.class).setup().get();
        show("BaseActivity.showToast", ShadowToast.getTextOfLatestToast());
        ShowPasswordEditText pin = (ShowPasswordEditText) ((ViewGroup) pinActivity.findViewById(android.R.id.content)).getChildAt(0);
        pin.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pin.setClickableDrawable(android.R.drawable.ic_menu_view);
        pin.setText("4925");
        // With a 400 by 80 px layout, the touch at x 395, y 40 lands 5 px from the right edge,
        // halfway down.
        pin.layout(0, 0, 400, 80);
        // The layout text is printed while the touch is down and again after ACTION_UP at the same
        // point.
        pin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 395, 40, 0));
        show("ShowPasswordEditText with the eye held shows", pin.getLayout().getText());
        pin.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 395, 40, 0));
        show("ShowPasswordEditText with the eye released shows", pin.getLayout().getText());
        // R is this package's resource class, since none is imported; the printed hint shows what
        // hintText became.
        FloatingLabelEditText field = new FloatingLabelEditText(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hintText, "Registreringsnummer").build());
        field.getInputField().setText("EL 12345");
        show("FloatingLabelEditText.getInputString", field.getInputString() + " (hint " + field.getInputField().getHint() + ")");
        // Removing MC and inserting it at 0 moves it first; the printed id is what position 0 gets
        // after that.
        DraggableListAdapter<String> adapter = new DraggableListAdapter<String>(context, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("Bil", "Varebil", "MC"))) {};
        adapter.remove("MC");
        adapter.insert("MC", 0);
        show("DraggableListAdapter.getItemId(0) after moving MC first", adapter.getItemId(0));
        Menu menu = new PopupMenu(context, new View(context)).getMenu();
        new MenuHelper(menu).addActionItem(1, "Oppdater", android.R.drawable.ic_menu_rotate);
        show("MenuHelper.addActionItem, then menu item 1", menu.findItem(1).getTitle());
        // Registered on the application context; the broadcast marks no connectivity and idling
        // the main looper delivers it, so whichever callback runs prints its name.
        context.registerReceiver(new ConnectivityChangeBroadcastReceiver() {
            public void onConnected(Context c) { show("ConnectivityChangeBroadcastReceiver", "onConnected"); }
            public void onDisconnected(Context c) { show("ConnectivityChangeBroadcastReceiver", "onDisconnected"); }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
