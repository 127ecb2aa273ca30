/*
 * Stands in for the two servers the app talks to and that can't be had here: the parking backend
 * (BuildConfig.BASE_URL, system property cardboard.backendUrl) and the info service
 * (BuildConfig.BASE_URL_JUMBOTRON, system property cardboard.infoServiceUrl). One HTTP server on
 * 127.0.0.1 (the JDK's HttpServer, Gson) answers the paths the app calls, with state in memory and
 * seed data from backend-seed.json. This core class holds the routing, the JSON envelope
 * (TBaseResponse), sessions (X-Token), the clock, the forced-upgrade setting and form checks; one
 * class per area adds its paths.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class BackendServer {

    static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    static final String DATE = "yyyy-MM-dd";
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    private static final Pattern PLATE = Pattern.compile("[A-Z0-9ÆØÅÄÖÜ]{2,8}");
    private static final Gson GSON = new Gson();

    /** A handler's answer: a JsonObject (sent in the success envelope) or a String (an HTML page). */
    interface Handler {
        Object handle(Call call) throws ApiError;
    }

    /** A failure the app maps by its error code (TErrorCode); sent as a failed TBaseResponse. */
    static final class ApiError extends Exception {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A logged-in user of the stand-in. */
    static final class Account {
        final long userId;
        final String msisdn;
        boolean registered;
        final Map<String, String> registration = new LinkedHashMap<>();

        Account(long userId, String msisdn) {
            this.userId = userId;
            this.msisdn = msisdn;
        }
    }

    /** One request as a handler sees it. */
    static final class Call {
        final String path;
        final String rest;
        final Map<String, String> query;
        final JsonObject body;
        final Account account;
        /** The X-PartnerId header: the partner the app names. */
        final String partnerId;

        Call(String path, String rest, Map<String, String> query, JsonObject body, Account account, String partnerId) {
            this.path = path;
            this.rest = rest;
            this.query = query;
            this.body = body;
            this.account = account;
            this.partnerId = partnerId;
        }

        String text(String field) {
            JsonElement e = body.get(field);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        Long number(String field) {
            JsonElement e = body.get(field);
            return e == null || e.isJsonNull() ? null : e.getAsLong();
        }

        JsonObject object(String field) {
            JsonElement e = body.get(field);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        }

        JsonArray array(String field) {
            JsonElement e = body.get(field);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }
    }

    private static final class Route {
        final boolean auth;
        final boolean api;
        final Handler handler;

        Route(boolean auth, boolean api, Handler handler) {
            this.auth = auth;
            this.api = api;
            this.handler = handler;
        }
    }

    private final JsonObject seed;
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private ExecutorService executor;
    private String forceUpgradeUrl;

    final Map<String, Account> accountsByMsisdn = new HashMap<>();
    final Map<String, Account> sessions = new HashMap<>();
    final Map<String, Account> refreshTokens = new HashMap<>();

    final ClientArea client;
    final AccountArea account;
    final ParkingArea parking;
    final FacilitiesArea facilities;
    final VehicleArea vehicles;
    final PaymentArea payment;
    final PermitArea permits;
    final HistoryArea history;
    final ChargingArea charging;
    final FeedbackArea feedback;
    final PushArea push;
    final InfoServiceArea infoService;

    private BackendServer(JsonObject seed, HttpServer http) {
        this.seed = seed;
        this.http = http;
        client = new ClientArea(this);
        account = new AccountArea(this);
        parking = new ParkingArea(this);
        facilities = new FacilitiesArea(this);
        vehicles = new VehicleArea(this);
        payment = new PaymentArea(this);
        permits = new PermitArea(this);
        history = new HistoryArea(this);
        charging = new ChargingArea(this);
        feedback = new FeedbackArea(this);
        push = new PushArea(this);
        infoService = new InfoServiceArea(this);
    }

    /** Starts the stand-in on 127.0.0.1 at the given port (0: a free one), with the seed data. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(loadSeed(),
                HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        server.executor = Executors.newFixedThreadPool(4);
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The single-use code the SMS gateway made last for this number, or null. */
    public synchronized String lastCodeFor(String msisdn) {
        return client.lastCodeFor(msisdn);
    }

    /** Ends every session: the next call with an old X-Token gets 401 and the app renews it. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** Forgets every refresh token, so that renewal (client/reauth) fails too. */
    public synchronized void expireRefreshTokens() {
        refreshTokens.clear();
    }

    /** Answers every API call with a forced-upgrade response pointing at upgradeUrl; null turns it off. */
    public synchronized void setForceUpgrade(String upgradeUrl) {
        forceUpgradeUrl = upgradeUrl;
    }

    /** Lets the minutes pass for what the stand-in keeps (codes, parkings, permits, charges), e.g. past a parking's end. */
    public synchronized void passTime(long minutes) {
        long millis = TimeUnit.MINUTES.toMillis(minutes);
        client.age(millis);
        parking.age(millis);
        permits.age(millis);
        charging.age(millis);
    }

    /** The feedback forms received, each as field name to value. */
    public synchronized List<Map<String, String>> receivedFeedback() {
        return new ArrayList<>(feedback.received);
    }

    /** The values the account of this number registered with (account/register), or null while it has none. */
    public synchronized Map<String, String> registration(String msisdn) {
        Account account = accountsByMsisdn.get(ClientArea.msisdn(msisdn));
        return account != null && account.registered ? new LinkedHashMap<>(account.registration) : null;
    }

    /** The registered push tokens, by device id. */
    public synchronized Map<String, String> pushTokens() {
        return push.tokens();
    }

    /** The receipt requests received, each with itemId, emailReceiver and userId. */
    public synchronized List<Map<String, String>> receiptRequests() {
        return new ArrayList<>(history.receipts);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(Integer.parseInt(System.getProperty("backend.port", "8080")));
        // Off unless set: every call then asks the app to upgrade at this address.
        String upgradeUrl = System.getProperty("backend.forceUpgrade", "");
        if (!upgradeUrl.isEmpty()) {
            server.setForceUpgrade(upgradeUrl);
        }
        System.out.println("Backend stand-in at " + server.getUrl());
    }

    // ---- routing and envelope ----

    /** Adds a JSON path; auth: the caller must send a live X-Token. Paths end in "/*" for a suffix. */
    void route(String path, boolean auth, Handler handler) {
        routes.put(strip(path), new Route(auth, true, handler));
    }

    /** Adds a plain page (HTML) path. */
    void page(String path, Handler handler) {
        routes.put(strip(path), new Route(false, false, handler));
    }

    private static String strip(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = strip(exchange.getRequestURI().getRawPath());
            String rest = null;
            Route route = routes.get(path);
            int slash = path.lastIndexOf('/');
            if (route == null && slash > 0) {
                route = routes.get(path.substring(0, slash) + "/*");
                rest = URLDecoder.decode(path.substring(slash + 1), "UTF-8");
            }
            if (route == null) {
                send(exchange, 404, failure("UNEXPECTED_SERVER_ERROR", "No such path: /" + path));
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            JsonObject body = parseBody(exchange.getRequestBody());
            synchronized (this) {
                if (route.api && forceUpgradeUrl != null) {
                    exchange.getResponseHeaders().add("X-Client-Upgrade", "force");
                    exchange.getResponseHeaders().add("X-Upgrade-URL", forceUpgradeUrl);
                    send(exchange, 426, failure("UNEXPECTED_SERVER_ERROR", "This version of the app is too old"));
                    return;
                }
                Account account = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("X-Token")));
                if (route.auth && account == null) {
                    send(exchange, 401, failure("SESSION_NOT_FOUND", "The session has ended"));
                    return;
                }
                Object result;
                try {
                    result = route.handler.handle(new Call(path, rest, query, body, account,
                            exchange.getRequestHeaders().getFirst("X-PartnerId")));
                } catch (ApiError error) {
                    send(exchange, route.api ? 200 : 404, failure(error.code, error.getMessage()));
                    return;
                }
                if (result instanceof String) {
                    byte[] html = ((String) result).getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
                    exchange.sendResponseHeaders(200, html.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(html);
                    }
                } else {
                    JsonObject json = result != null ? (JsonObject) result : new JsonObject();
                    json.addProperty("resultCode", "SUCCESS");
                    send(exchange, 200, json);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, failure("UNEXPECTED_SERVER_ERROR", String.valueOf(e)));
        }
    }

    private static JsonObject failure(String code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("resultCode", "FAILURE");
        json.addProperty("errorCode", code);
        json.addProperty("errorMessage", message);
        return json;
    }

    private static void send(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static JsonObject parseBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement json = text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    // ---- seed, clock, tokens ----

    private static JsonObject loadSeed() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend-seed.json");
        if (in == null) {
            in = Files.newInputStream(Paths.get("stubs/backend/resources/backend-seed.json"));
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** A section of the seed, with {base} and the dates filled in. */
    JsonObject seed(String section) {
        return resolve(seed.get(section)).getAsJsonObject();
    }

    private JsonElement resolve(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                copy.add(e.getKey(), resolve(e.getValue()));
            }
            return copy;
        } else if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement e : element.getAsJsonArray()) {
                copy.add(resolve(e));
            }
            return copy;
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(now());
            String today = date(day.getTimeInMillis());
            day.add(Calendar.DAY_OF_MONTH, 1);
            String tomorrow = date(day.getTimeInMillis());
            day.add(Calendar.MONTH, 1);
            day.set(Calendar.DAY_OF_MONTH, 1);
            return new JsonPrimitive(element.getAsString().replace("{base}", getUrl()).replace("{today}", today)
                    .replace("{tomorrow}", tomorrow).replace("{firstOfNextMonth}", date(day.getTimeInMillis())));
        }
        return element;
    }

    long now() {
        return System.currentTimeMillis();
    }

    static String dateTime(long millis) {
        return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(new Date(millis));
    }

    static String date(long millis) {
        return new SimpleDateFormat(DATE, Locale.getDefault()).format(new Date(millis));
    }

    static Long parseDate(String value) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.getDefault());
            format.setLenient(false);
            return value != null ? format.parse(value).getTime() : null;
        } catch (ParseException e) {
            return null;
        }
    }

    String newToken() {
        return String.format("%016x%016x", random.nextLong(), random.nextLong());
    }

    int randomInt(int bound) {
        return random.nextInt(bound);
    }

    /** A registration number as the app sends it, upper case without spaces or dashes. */
    static String plate(String regNo) throws ApiError {
        String plate = regNo == null ? "" : regNo.replaceAll("[\\s-]", "").toUpperCase(Locale.ROOT);
        if (!PLATE.matcher(plate).matches()) {
            throw new ApiError("INVALID_PLATE_NUMBER", "Invalid registration number: " + regNo);
        }
        return plate;
    }

    static boolean isEmail(String value) {
        return value != null && EMAIL.matcher(value).matches();
    }

    static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f kr", amount);
    }

    // ---- forms (TFormField definitions, TFormFieldValue values) ----

    /** Field name to value of the values sent (TFormFieldValue[]). */
    static Map<String, String> values(JsonArray sent) {
        Map<String, String> values = new LinkedHashMap<>();
        for (JsonElement e : sent) {
            JsonObject field = e.getAsJsonObject();
            JsonElement value = field.get("value");
            if (field.has("name") && value != null && !value.isJsonNull() && !value.getAsString().trim().isEmpty()) {
                values.put(field.get("name").getAsString(), value.getAsString().trim());
            }
        }
        return values;
    }

    /** Checks the values against the form as its definitions say; returns the known fields' values. */
    static Map<String, String> checkForm(JsonArray definitions, Map<String, String> values) throws ApiError {
        Map<String, String> checked = new LinkedHashMap<>();
        for (JsonElement e : definitions) {
            JsonObject field = e.getAsJsonObject();
            String name = field.get("name").getAsString();
            String caption = field.has("caption") ? field.get("caption").getAsString() : name;
            String value = values.get(name);
            if (value == null) {
                if (field.has("required") && field.get("required").getAsBoolean()) {
                    throw new ApiError("INVALID_ARGUMENT_VALUE", caption + " is required");
                }
                continue;
            }
            switch (field.get("type").getAsString()) {
                case "EMAIL":
                    if (!isEmail(value)) {
                        throw new ApiError("INVALID_EMAIL_FORMAT", caption + ": not an e-mail address");
                    }
                    break;
                case "DIGITS":
                    if (!value.matches("[0-9]+")) {
                        throw new ApiError("INVALID_ARGUMENT_VALUE", caption + ": digits only");
                    }
                    break;
                case "PLATENO":
                    value = plate(value);
                    break;
                case "DATE":
                    checkDate(field, caption, value);
                    break;
                default:
                    break;
            }
            checked.put(name, value);
        }
        return checked;
    }

    private static void checkDate(JsonObject field, String caption, String value) throws ApiError {
        if (field.has("options")) {
            for (JsonElement option : field.getAsJsonArray("options")) {
                if (option.getAsJsonObject().get("value").getAsString().equals(value)) {
                    return;
                }
            }
            throw new ApiError("INVALID_ARGUMENT_VALUE", caption + ": not one of the choices");
        }
        Long day = parseDate(value);
        Long min = field.has("minimum") ? parseDate(field.get("minimum").getAsString()) : null;
        Long max = field.has("maximum") ? parseDate(field.get("maximum").getAsString()) : null;
        if (day == null || (min != null && day < min) || (max != null && day > max)) {
            throw new ApiError("INVALID_ARGUMENT_VALUE", caption + ": not a valid date");
        }
    }

    /** The form definitions with the given values filled in; editable only where allowed. */
    static JsonArray filledForm(JsonArray definitions, Map<String, String> values) {
        JsonArray filled = new JsonArray();
        for (JsonElement e : definitions) {
            JsonObject field = e.getAsJsonObject().deepCopy();
            String value = values.get(field.get("name").getAsString());
            if (value != null) {
                field.addProperty("value", value);
            }
            filled.add(field);
        }
        return filled;
    }

    /** A plain HTML page. */
    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>"
                + "<body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
