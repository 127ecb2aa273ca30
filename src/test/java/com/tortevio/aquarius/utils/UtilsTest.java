/*
 * Robolectric tests of the utility classes. They cover the JSON file DAO, RSA encryption helpers
 * and the MD5 hash, phone number parsing and display, string helpers, reading network state, regex
 * and URL validators, logging with the stopwatch, and ThrottledAsyncTask's delivery of results and
 * cancellations. Each test drives only public calls and asserts on returned values, captured log
 * lines or callbacks recorded in a list.
 */
package com.tortevio.aquarius.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.gson.reflect.TypeToken;
import com.tortevio.aquarius.storage.JsonFileDao;
import com.tortevio.aquarius.utils.crypto.CryptoHelper;
import com.tortevio.aquarius.utils.log.*;
import com.tortevio.aquarius.utils.validation.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Type;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void jsonFileDaoSavesLoadsFiltersAndRemoves() {
        JsonFileDao<Locale> dao = new JsonFileDao<Locale>(context, Locale.class, new Object()) {
            // Generic erasure hides the element type at runtime, so getType supplies List<Locale>
            // through a TypeToken for deserialising the file.
            protected Type getType() { return new TypeToken<List<Locale>>() {}.getType(); }
        };
        // getFiltered keeps the saved order and returns only the two "NO" locales, dropping sv_SE.
        dao.save(Arrays.asList(new Locale("nb", "NO"), new Locale("sv", "SE"), new Locale("nn", "NO")));
        assertEquals(Arrays.asList(new Locale("nb", "NO"), new Locale("nn", "NO")),
                dao.getFiltered(locale -> locale.getCountry().equals("NO")));
        dao.deleteFile();
        // Once the file is gone, getFirst must return null rather than throw.
        assertNull(dao.getFirst());
    }

    @Test
    public void cryptoHelperRoundTripsAndHashes() throws Exception {
        // A fresh RSA key per run; the CRT form exposes the modulus and both exponents that the
        // helpers need.
        RSAPrivateCrtKey key = (RSAPrivateCrtKey) KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
        // The helpers take the modulus and exponents as decimal strings.
        String modulus = key.getModulus().toString();
        // Encrypting with the public exponent and decrypting with the private exponent must give
        // back the original UTF-8 text.
        byte[] secret = CryptoHelper.Factory.encryptionHelper(modulus, key.getPublicExponent().toString()).cipher("PIN 4711", "UTF-8");
        byte[] plain = CryptoHelper.Factory.decryptionHelper(modulus, key.getPrivateExponent().toString()).uncipher(secret);
        assertEquals("PIN 4711", new String(plain, "UTF-8"));
        // trim drops any whitespace around the encoded hash before the comparison.
        assertEquals("XUFAKrxLKna5cZ2REBfFkg", CryptoHelper.hashStringMD5("hello").trim());
    }

    @Test
    public void phoneNumbersParseAndFormat() {
        // The display form drops the "+47" prefix and groups the eight digits 3-2-3. A number
        // starting with 4 is classed as mobile.
        PhoneNumber mobile = PhoneNumber.parse("+47 412 34 567");
        assertTrue(mobile.isMobileNumber());
        assertEquals("412 34 567", mobile.getDisplayFormatWithOptionalIntPrefix());
        // The "0046" form is read as an international prefix and gives "SE". The display form
        // keeps "+46" and turns the dash into a space.
        PhoneNumber swedish = PhoneNumber.parse("0046 22-33 44 55");
        assertEquals("SE", swedish.getTwoLetterPrefix());
        assertFalse(swedish.isMobileNumber());
        assertEquals("+46 22 33 44 55", swedish.getDisplayFormatWithOptionalIntPrefix());
    }

    @Test
    public void stringUtilsTrimAndGenerate() {
        // A blank string becomes null; otherwise only the outer spaces are removed, and the inner
        // one stays.
        assertNull(StringUtils.trimToNull("   "));
        assertEquals("x y", StringUtils.trimToNull(" x y "));
        // The Random is seeded; only the length and the digits-only content are checked.
        assertTrue(StringUtils.randomNumberString(new Random(1), 6).matches("[0-9]{6}"));
    }

    @Test
    public void networkUtilsReadTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkUtils utils = new NetworkUtils(context);
        // A mobile network of type EDGE must count as 2G and as using the mobile carrier.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        assertTrue(utils.has2gConnectivity());
        assertTrue(utils.willUseMobileCarrier());
        // A null active network means no connectivity.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(utils.hasNetworkConnectivity());
    }

    @Test
    public void validatorsCheckWholeInput() {
        InputValidator zip = new InputValidatorRegexp("[0-9]{4}");
        // "01500" fails a four-digit pattern, so the regex must match the whole input, not a
        // substring.
        assertFalse(zip.isValid("01500"));
        // Blank entries between commas are ignored, but a single invalid entry ("Oslo") fails the
        // whole list.
        assertTrue(zip.commaSeparatedInputValid("0150, ,5003"));
        assertFalse(zip.commaSeparatedInputValid("0150,Oslo"));
        // An absolute URL with a scheme is valid; a bare path is not.
        assertTrue(UrlValidator.isValid("https://example.com/terms"));
        assertFalse(UrlValidator.isValid("/terms"));
    }

    @Test
    public void logAndStopWatchWriteTheirLines() {
        new AquariusLog().d("hello log");
        // AquariusLog writes under the tag "aquarius", which ShadowLog captures.
        assertEquals("hello log", ShadowLog.getLogsForTag("aquarius").get(0).msg);
        List<String> lines = new ArrayList<>();
        // A LogBase that only collects debug lines, so the stopwatch output can be inspected.
        StopWatch watch = new StopWatch(new LogBase() {
            public String getLogTag() { return "test"; }
            public void d(String msg) { lines.add(msg); }
        }, "load");
        watch.lap("read");
        watch.stop();
        // stop writes one line: the total time in ms, then each lap with its time since the start
        // and its delta in parentheses.
        assertTrue(lines.get(0), lines.get(0).matches("StopWatch: load in \\d+ms\\s+- read @ \\d+ \\(Δ\\d+\\)ms"));
    }

    @Test
    public void throttledTaskDeliversResultOrCancelOnMainThread() throws Exception {
        List<String> calls = new ArrayList<>();
        // A local task that records its result and whether onPostExecute ran on the main looper.
        class Doubler extends ThrottledAsyncTask<Integer, Void, Integer> {
            protected Integer doInBackground(Integer... params) { return params[0] * 2; }
            protected void onPostExecute(Integer result) { calls.add(result + " " + (Looper.myLooper() == Looper.getMainLooper())); }
            protected void onCancelled(Integer result) { calls.add("cancelled " + result); }
        }
        Doubler done = new Doubler();
        done.execute(21);
        // join waits for the background part only; the callbacks are posted to the main looper and
        // are run by the idle call below.
        done.join();
        Doubler cancelled = new Doubler();
        // Cancelling before execute still runs doInBackground (5 × 2 = 10), but the result goes to
        // onCancelled instead of onPostExecute.
        cancelled.cancel();
        cancelled.execute(5);
        cancelled.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("42 true", "cancelled 10"), calls);
    }
}
