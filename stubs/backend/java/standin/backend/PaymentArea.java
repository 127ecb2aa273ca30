/*
 * Stands in for the parking backend's payment paths (pay/options, /pay/init/<methodId>,
 * /pay/final/<methodId>, /pay/delete) and for the card provider's web page that /pay/init points
 * to (pay/provider/<transaction>): a plain form whose submission leads to the app's return address
 * (the "parko" scheme that PaymentWebClient catches). No card is charged; finalizing checks the
 * card number and expiry as entered and adds the payment option.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.backend.BackendServer.Account;
import standin.backend.BackendServer.ApiError;
import standin.backend.BackendServer.Call;

final class PaymentArea {

    static final class Option {
        String referenceId;
        Account account;
        JsonObject method;
        String caption;
        String expiryDate;
    }

    private static final class Pending {
        final Account account;
        final String methodId;

        Pending(Account account, String methodId) {
            this.account = account;
            this.methodId = methodId;
        }
    }

    private final BackendServer server;
    private final Map<String, Option> options = new LinkedHashMap<>();
    private final Map<String, Pending> pending = new HashMap<>();
    private int nextId = 1;

    PaymentArea(BackendServer server) {
        this.server = server;
        server.route("pay/options", true, this::options);
        server.route("pay/init/*", true, this::init);
        server.page("pay/provider/*", this::providerPage);
        server.route("pay/final/*", true, this::finalizeOption);
        server.route("pay/delete", true, this::delete);
    }

    private JsonObject method(String methodId) throws ApiError {
        for (JsonElement method : server.seed("payment").getAsJsonArray("methods")) {
            if (method.getAsJsonObject().get("pmid").getAsString().equals(methodId)) {
                return method.getAsJsonObject();
            }
        }
        throw new ApiError("UNKNOWN_PAYMENT_METHOD", "Unknown payment method: " + methodId);
    }

    private Object options(Call call) {
        JsonArray list = new JsonArray();
        for (Option option : options.values()) {
            if (option.account == call.account) {
                JsonObject json = new JsonObject();
                json.addProperty("referenceId", option.referenceId);
                json.addProperty("caption", option.caption);
                json.addProperty("expiryDate", option.expiryDate);
                json.add("parkingProviders", option.method.get("parkingProviders"));
                json.addProperty("editable", false);
                json.addProperty("deletable", true);
                json.add("sourceName", option.method.get("sourceName"));
                json.add("category", option.method.get("category"));
                list.add(json);
            }
        }
        JsonObject json = new JsonObject();
        json.add("paymentOptions", list);
        return json;
    }

    private Object init(Call call) throws ApiError {
        method(call.rest);
        String transaction = server.newToken();
        pending.put(transaction, new Pending(call.account, call.rest));
        JsonObject json = new JsonObject();
        json.addProperty("redirectUrl", server.getUrl() + "/pay/provider/" + transaction);
        return json;
    }

    private Object providerPage(Call call) throws ApiError {
        Pending transaction = pending.get(call.rest);
        if (transaction == null) {
            throw new ApiError("CCPAY_INCOMPLETE_TRANSACTION", "No such transaction");
        }
        String returnUrl = BackendServer.escape(server.seed("payment").get("returnUrl").getAsString());
        String id = BackendServer.escape(call.rest);
        return BackendServer.html("Add a payment card",
                "<form method=\"get\" action=\"" + returnUrl + "\">"
                        + "<input type=\"hidden\" name=\"transactionId\" value=\"" + id + "\">"
                        + "<input type=\"hidden\" name=\"status\" value=\"ok\">"
                        + "<p><label>Card number <input name=\"cardNumber\" inputmode=\"numeric\"></label></p>"
                        + "<p><label>Expiry (MM/YY) <input name=\"expiry\"></label></p>"
                        + "<p><button type=\"submit\">Save card</button></p></form>"
                        + "<p><a href=\"" + returnUrl + "?transactionId=" + id + "&amp;status=cancelled\">Cancel</a></p>");
    }

    private Object finalizeOption(Call call) throws ApiError {
        JsonObject method = method(call.rest);
        Pending transaction = pending.get(String.valueOf(call.query.get("transactionId")));
        if (transaction == null || transaction.account != call.account || !transaction.methodId.equals(call.rest)) {
            throw new ApiError("CCPAY_INCOMPLETE_TRANSACTION", "The card registration was not completed.");
        }
        pending.remove(call.query.get("transactionId"));
        if (!"ok".equals(call.query.get("status"))) {
            throw new ApiError("CC_REG_CANCELLED_BY_USER", "The card registration was cancelled.");
        }
        String number = String.valueOf(call.query.get("cardNumber")).replaceAll("[\\s-]", "");
        if (!number.matches("[0-9]{12,19}") || !luhn(number)) {
            throw new ApiError("CCPAY_ERROR_RESPONSE", "The card number was refused.");
        }
        String expiry = String.valueOf(call.query.get("expiry")).trim();
        if (!expiry.matches("(0[1-9]|1[0-2])/[0-9]{2}")) {
            throw new ApiError("CCPAY_ERROR_RESPONSE", "The expiry must be given as MM/YY.");
        }
        Calendar lastDay = Calendar.getInstance();
        lastDay.clear();
        lastDay.set(2000 + Integer.parseInt(expiry.substring(3)), Integer.parseInt(expiry.substring(0, 2)) - 1, 1);
        lastDay.set(Calendar.DAY_OF_MONTH, lastDay.getActualMaximum(Calendar.DAY_OF_MONTH));
        if (lastDay.getTimeInMillis() + 86400000L <= server.now()) {
            throw new ApiError("PAYMENT_METHOD_EXPIRED", "The card has expired.");
        }
        Option option = new Option();
        option.referenceId = "card-" + nextId++;
        option.account = call.account;
        option.method = method;
        String brand = number.startsWith("4") ? "VISA" : number.startsWith("5") ? "Mastercard" : "Card";
        option.caption = brand + " **** " + number.substring(number.length() - 4);
        option.expiryDate = BackendServer.date(lastDay.getTimeInMillis());
        options.put(option.referenceId, option);
        JsonObject json = new JsonObject();
        json.addProperty("referenceId", option.referenceId);
        return json;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private Object delete(Call call) throws ApiError {
        Option option = own(call.account, call.text("referenceId"));
        if (server.parking.usesPaymentOption(option.referenceId) || server.charging.usesPaymentOption(option.referenceId)) {
            throw new ApiError("CC_IN_USE", option.caption + " pays for a parking or a charge that is still running.");
        }
        options.remove(option.referenceId);
        return null;
    }

    private Option own(Account account, String referenceId) throws ApiError {
        Option option = options.get(String.valueOf(referenceId));
        if (option == null || option.account != account) {
            throw new ApiError("NO_SUCH_PAYMENT_OPTION", "Choose a payment option.");
        }
        return option;
    }

    /** The account's option that pays for something of the provider, checked as a purchase needs. */
    Option require(Account account, String referenceId, String providerId) throws ApiError {
        Option option = own(account, referenceId);
        if (BackendServer.parseDate(option.expiryDate) + 86400000L <= server.now()) {
            throw new ApiError("PAYMENT_METHOD_EXPIRED", option.caption + " has expired.");
        }
        for (JsonElement provider : option.method.getAsJsonArray("parkingProviders")) {
            if (provider.getAsString().equals(providerId)) {
                return option;
            }
        }
        throw new ApiError("PAYMENT_FAILURE", option.caption + " can't be used with " + providerId + ".");
    }

    /** What paid, as history shows it. */
    String caption(String referenceId) {
        Option option = referenceId != null ? options.get(referenceId) : null;
        return option != null ? option.caption : referenceId != null ? "Deleted payment option" : "Free";
    }
}
