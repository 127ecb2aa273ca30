/*
 * Stands in for the parking backend's client paths and for its SMS gateway: client/suc-request
 * (makes a single-use code per number and "sends" it by printing it), client/suc-verify (the code
 * for a token, a refresh token and the client services, TClientVerificationResponse),
 * client/reauth (a new token for a refresh token) and client/account (TAccountStatusResponse).
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer.Account;
import standin.backend.BackendServer.ApiError;
import standin.backend.BackendServer.Call;

final class ClientArea {

    private static final class Code {
        final String code;
        long validUntil;
        int attemptsLeft;

        Code(String code, long validUntil, int attempts) {
            this.code = code;
            this.validUntil = validUntil;
            this.attemptsLeft = attempts;
        }
    }

    private final BackendServer server;
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private long nextUserId;

    ClientArea(BackendServer server) {
        this.server = server;
        nextUserId = server.seed("client").get("firstUserId").getAsLong();
        server.route("client/suc-request", false, this::requestCode);
        server.route("client/suc-verify", false, this::verifyCode);
        server.route("client/reauth", false, this::reauth);
        server.route("client/account", true, call -> status(call.account));
    }

    /** A phone number without spaces or dashes. */
    static String msisdn(String number) {
        return number == null ? "" : number.replaceAll("[\\s-]", "");
    }

    void age(long millis) {
        codes.values().forEach(code -> code.validUntil -= millis);
    }

    String lastCodeFor(String number) {
        return lastCodes.get(msisdn(number));
    }

    private Object requestCode(Call call) throws ApiError {
        String msisdn = msisdn(call.text("phoneNumber"));
        if (!msisdn.matches("\\+?[0-9]{8,15}")) {
            throw new ApiError("INVALID_PHONE_NUMBER", "Not a valid mobile number: " + call.text("phoneNumber"));
        }
        JsonObject sms = server.seed("client").getAsJsonObject("sms");
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < sms.get("codeLength").getAsInt(); i++) {
            code.append(server.randomInt(10));
        }
        long validUntil = server.now() + TimeUnit.MINUTES.toMillis(sms.get("validMinutes").getAsLong());
        codes.put(msisdn, new Code(code.toString(), validUntil, sms.get("maxAttempts").getAsInt()));
        lastCodes.put(msisdn, code.toString());
        System.out.println("code for " + msisdn + ": " + code);
        return null;
    }

    private Object verifyCode(Call call) throws ApiError {
        String msisdn = msisdn(call.text("phoneNumber"));
        Code expected = codes.get(msisdn);
        if (expected == null || expected.validUntil < server.now()) {
            codes.remove(msisdn);
            throw new ApiError("UNKNOWN_CLIENT_VERIFICATION_KEY", "There is no valid code for this number. Ask for a new one.");
        }
        if (!expected.code.equals(call.text("code"))) {
            if (--expected.attemptsLeft <= 0) {
                codes.remove(msisdn);
            }
            throw new ApiError("INVALID_SINGLE_USE_CODE", "The code is not correct.");
        }
        codes.remove(msisdn);
        Account account = server.accountsByMsisdn.computeIfAbsent(msisdn, number -> new Account(nextUserId++, number));
        String token = server.newToken();
        String refreshToken = server.newToken();
        server.sessions.put(token, account);
        server.refreshTokens.put(refreshToken, account);
        JsonObject json = status(account);
        json.addProperty("userId", account.userId);
        json.addProperty("token", token);
        json.addProperty("refreshToken", refreshToken);
        return json;
    }

    private Object reauth(Call call) throws ApiError {
        Account account = server.refreshTokens.get(String.valueOf(call.text("refreshToken")));
        if (account == null) {
            throw new ApiError("SESSION_NOT_FOUND", "The login has ended. Log in again.");
        }
        String token = server.newToken();
        server.sessions.put(token, account);
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        return json;
    }

    /** The account's state: its active parking service (once registered) and the services. */
    private JsonObject status(Account account) {
        JsonObject json = new JsonObject();
        if (account.registered) {
            json.addProperty("activeParkingServiceId", serviceId());
        }
        JsonArray services = new JsonArray();
        services.add(parkingService());
        json.add("parkingServices", services);
        return json;
    }

    String serviceId() {
        return server.seed("client").getAsJsonObject("parkingService").get("id").getAsString();
    }

    /** TParkingService with its TClientServiceDefinitions, gathered from the areas' seed sections. */
    private JsonObject parkingService() {
        JsonObject client = server.seed("client");
        JsonObject definitions = client.getAsJsonObject("settings");
        definitions.add("description", client.get("description"));
        definitions.add("registration", server.seed("account").get("registration"));
        definitions.add("terms", server.seed("account").get("terms"));
        JsonObject pay = new JsonObject();
        pay.add("methods", server.seed("payment").get("methods"));
        definitions.add("pay", pay);
        definitions.add("ccpay", new JsonObject());
        definitions.add("zones", server.seed("parking").get("service"));
        definitions.add("prules", new JsonObject());
        definitions.add("facilities", server.seed("facilities").get("service"));
        definitions.add("pspaces", server.seed("facilities").get("pspaces"));
        definitions.add("products", server.seed("permits").get("service"));
        definitions.add("feedback", server.seed("feedback").get("service"));
        definitions.add("charging", server.seed("charging").get("service"));
        definitions.add("cmenu", client.get("customMenu"));
        definitions.add("providers", client.get("providers"));
        JsonObject service = client.getAsJsonObject("parkingService");
        service.add("clientServices", definitions);
        return service;
    }
}
