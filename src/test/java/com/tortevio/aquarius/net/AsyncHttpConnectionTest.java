/*
 * Tests AsyncHttpConnection against a real HttpServer bound to a free loopback port. JUnit creates
 * a new test instance for each test, so each test gets its own server, and the server is stopped
 * afterwards. The server answers with "METHOD URI BODY" gzip-compressed, so the assertions show
 * how the connection builds URLs and bodies and that it decompresses replies; path "/gone" returns
 * 410 to check the failure path. The last test checks that the connectivity receiver maps
 * broadcasts to onConnected and onDisconnected.
 */
package com.tortevio.aquarius.net;

import android.content.*;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.tortevio.aquarius.utils.StringUtils;
import com.tortevio.aquarius.utils.log.*;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.*;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpConnectionTest {

    /**
     * Port 0 lets the system choose a free port; send reads the real port back from getAddress. A
     * backlog of 0 means the system default.
     */
    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);

    public AsyncHttpConnectionTest() throws IOException {
        // Echoes method, path with query, and body, gzipped; "/gone" answers 410.
        server.createContext("/", exchange -> {
            // The whole reply is compressed into memory first, because sendResponseHeaders needs
            // its length before any body bytes are written.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Closing the gzip stream writes its trailer, so body.size() below is the complete
            // compressed length.
            try (GZIPOutputStream gz = new GZIPOutputStream(body)) {
                gz.write((exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + StringUtils.convertStreamToString(exchange.getRequestBody())).getBytes("UTF-8"));
            }
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            exchange.getResponseHeaders().add("Content-Type", "text/plain");
            // The length sent is the compressed size, which matches the bytes written.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/gone") ? 410 : 200, body.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body.toByteArray());
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private AsyncHttpResponse send(Request request) {
        // The host ends in a slash, yet both "/echo" and "echo" must reach the server as "/echo",
        // so the connection must join host and path without doubling or dropping the slash.
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return new AsyncHttpConnection(new HttpConnectionConfig() {
            public String getHost() { return host; }
            public String getUrlEncoding() { return "UTF-8"; }
            public List<Header> getDefaultHeaders() { return Collections.emptyList(); }
            public int getConnectTimeout() { return 5000; }
            public int getConnectionResponseTimeout() { return 5000; }
            public String getUserAgent() { return "aquarius-test"; }
            public LogBase getLogger() { return new AquariusLog(); }
            // The marshaller turns the decompressed response stream into the result string.
            public Marshaller getMarshaller() { return StringUtils::convertStreamToString; }
        }, false).sendRequest(request);
    }

    @Test
    public void getSendsEncodedParams() {
        // The expected URI "/echo?zone=Oslo+S&n=2" shows that params keep their insertion order
        // and that a space is form-encoded as "+". The reply ends in a space because a GET sends
        // an empty body.
        AsyncHttpResponse response = send(new Request.Builder().method(Request.Method.GET).path("/echo")
                .addParam("zone", "Oslo S").addParam("n", "2").get());

        assertEquals(HttpResponseCode.SUCCESS, response.getCode());
        assertEquals("GET /echo?zone=Oslo+S&n=2 ", response.getResult());
    }

    @Test
    public void postSendsBody() {
        // This path has no leading slash; it tests the joining rule noted in send.
        AsyncHttpResponse response = send(new Request.Builder().method(Request.Method.POST).path("echo")
                .postContent("plate=EL 12345").get());

        assertEquals(HttpResponseCode.SUCCESS, response.getCode());
        // The body arrives unencoded: the space and "=" stay as written.
        assertEquals("POST /echo plate=EL 12345", response.getResult());
    }

    @Test
    public void errorStatusGivesFailureWithItsCode() {
        AsyncHttpResponse response = send(new Request.Builder().method(Request.Method.GET).path("/gone").get());

        assertEquals(HttpResponseCode.FAILURE, response.getCode());
        // A non-2xx status yields FAILURE, and the error carries an HttpInvalidStatusCodeException
        // holding the server's status, here 410.
        assertEquals(410, ((HttpInvalidStatusCodeException) response.getError().getException()).getStatusCode());
    }

    @Test
    public void connectivityBroadcastCallsConnectedOrDisconnected() {
        List<String> calls = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        // An anonymous subclass records the order of callbacks in calls.
        ConnectivityChangeBroadcastReceiver receiver = new ConnectivityChangeBroadcastReceiver() {
            public void onConnected(Context c) { calls.add("connected"); }
            public void onDisconnected(Context c) { calls.add("disconnected"); }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // A broadcast with EXTRA_NO_CONNECTIVITY true must trigger onDisconnected; the next one,
        // without the extra, must trigger onConnected.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper; idle runs them in the order they were sent.
        shadowOf(context.getMainLooper()).idle();

        assertEquals(Arrays.asList("disconnected", "connected"), calls);

        // The app switches its own receiver off, not the abstract base that no manifest declares.
        ConnectivityChangeBroadcastReceiver.setEnabled(context, receiver.getClass(), false);
        // setEnabled is checked through PackageManager against the component of the concrete
        // anonymous class.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(context, receiver.getClass())));
    }
}
