/*
 * Stands in for the parking backend's permit shop (the paths of TClientServicePermitProducts): the
 * products for sale (TPermitProductListResponse, with stock), the user's permits
 * (TPermitListResponse), buying one (TPermitAquisitionRequest: form, payment, stock and per-user
 * limit checked; the permit with its dates, and a receipt) and the permit's actions
 * (TPermitUpdateRequest: change its form values, end a subscription, remove an expired permit).
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.backend.BackendServer.Account;
import standin.backend.BackendServer.ApiError;
import standin.backend.BackendServer.Call;

final class PermitArea {

    private static final String[] INTERNAL = {"durationDays", "subscriptionDays", "perUserLimit", "itemsInStock"};

    private static final class Permit {
        String id;
        Account account;
        JsonObject category;
        JsonObject product;
        JsonObject variant;
        Map<String, String> values;
        String paymentRef;
        long acquired;
        long validFrom;
        Long expiresAt;
        boolean subscription;
        boolean subscriptionEnded;
    }

    private final BackendServer server;
    private final Map<String, Integer> stock = new HashMap<>();
    private final Map<String, Permit> permits = new LinkedHashMap<>();
    private int nextId = 7001;

    PermitArea(BackendServer server) {
        this.server = server;
        JsonObject seed = server.seed("permits");
        for (JsonObject[] found : variants(seed)) {
            if (found[2].has("itemsInStock")) {
                stock.put(found[2].get("id").getAsString(), found[2].get("itemsInStock").getAsInt());
            }
        }
        JsonObject service = seed.getAsJsonObject("service");
        server.route(service.get("pathToPermitProducts").getAsString(), true, call -> shops());
        server.route(service.get("pathToMyPermits").getAsString(), true, this::mine);
        server.route(service.get("pathToAquirePermit").getAsString(), true, this::acquire);
        server.route(service.get("pathToUpdatePermit").getAsString(), true, this::update);
    }

    /** Each variant of the shops as {category, product, variant}. */
    private static List<JsonObject[]> variants(JsonObject seed) {
        List<JsonObject[]> all = new ArrayList<>();
        for (JsonElement shop : seed.getAsJsonArray("shops")) {
            for (JsonElement group : shop.getAsJsonObject().getAsJsonArray("productGroups")) {
                JsonObject category = group.getAsJsonObject().getAsJsonObject("category");
                for (JsonElement product : group.getAsJsonObject().getAsJsonArray("products")) {
                    for (JsonElement variant : product.getAsJsonObject().getAsJsonArray("variants")) {
                        all.add(new JsonObject[]{category, product.getAsJsonObject(), variant.getAsJsonObject()});
                    }
                }
            }
        }
        return all;
    }

    private JsonObject shops() {
        JsonObject seed = server.seed("permits");
        for (JsonObject[] found : variants(seed)) {
            JsonObject variant = found[2];
            Integer left = stock.get(variant.get("id").getAsString());
            JsonObject availability = new JsonObject();
            if (left != null) {
                availability.addProperty("itemsInStock", left);
            }
            availability.addProperty("inStock", left == null || left > 0);
            for (String internal : INTERNAL) {
                variant.remove(internal);
            }
            variant.add("availability", availability);
        }
        JsonObject json = new JsonObject();
        json.add("shops", seed.get("shops"));
        return json;
    }

    private Object mine(Call call) {
        JsonArray list = new JsonArray();
        for (Permit permit : permits.values()) {
            if (permit.account == call.account) {
                list.add(transportPermit(permit));
            }
        }
        JsonObject json = new JsonObject();
        json.add("permits", list);
        return json;
    }

    private Object acquire(Call call) throws ApiError {
        JsonObject[] found = null;
        for (JsonObject[] candidate : variants(server.seed("permits"))) {
            if (candidate[2].get("id").getAsString().equals(call.text("productVariantId"))) {
                found = candidate;
            }
        }
        if (found == null) {
            throw new ApiError("NO_SUCH_PERMIT_PRODUCT_VARIANT", "This product is no longer sold.");
        }
        JsonObject variant = found[2];
        String variantId = variant.get("id").getAsString();
        Integer left = stock.get(variantId);
        if (left != null && left <= 0) {
            throw new ApiError("PRODUCT_OUT_OF_STOCK", found[1].get("name").getAsString() + " is sold out.");
        }
        if (variant.has("perUserLimit")) {
            int owned = 0;
            for (Permit permit : permits.values()) {
                if (permit.account == call.account && permit.variant.get("id").getAsString().equals(variantId) && !expired(permit)) {
                    owned++;
                }
            }
            if (owned >= variant.get("perUserLimit").getAsInt()) {
                throw new ApiError("PER_USER_LIMIT_EXCEEDED", "You already have " + found[1].get("name").getAsString() + ".");
            }
        }
        Map<String, String> values = BackendServer.checkForm(variant.getAsJsonArray("formFields"),
                BackendServer.values(call.array("formData")));
        Permit permit = new Permit();
        if (variant.get("priceCents").getAsInt() > 0) {
            permit.paymentRef = server.payment.require(call.account, call.text("paymentOptionId"),
                    found[1].get("providerId").getAsString()).referenceId;
        }
        permit.id = String.valueOf(nextId++);
        permit.account = call.account;
        permit.category = found[0];
        permit.product = found[1];
        permit.variant = variant;
        permit.values = values;
        permit.acquired = server.now();
        permit.validFrom = values.containsKey("validFrom") ? BackendServer.parseDate(values.get("validFrom")) : permit.acquired;
        permit.subscription = variant.has("subscriptionDays");
        if (variant.has("durationDays")) {
            permit.expiresAt = addDays(permit.validFrom, variant.get("durationDays").getAsInt());
        }
        permits.put(permit.id, permit);
        if (left != null) {
            stock.put(variantId, left - 1);
        }
        JsonObject receipt = new JsonObject();
        receipt.addProperty("title", "Thank you for your purchase");
        receipt.addProperty("message", permit.product.get("name").getAsString() + " (" + variant.get("scope").getAsString()
                + ") for " + values.getOrDefault("regNo", "-") + ": "
                + BackendServer.money(variant.get("priceCents").getAsInt() / 100.0) + ", paid with "
                + server.payment.caption(permit.paymentRef) + ". Valid from " + BackendServer.dateTime(permit.validFrom)
                + (permit.expiresAt != null ? " to " + BackendServer.dateTime(permit.expiresAt) : "") + ". Order " + permit.id + ".");
        JsonObject json = new JsonObject();
        json.add("permit", transportPermit(permit));
        json.add("receipt", receipt);
        return json;
    }

    private Object update(Call call) throws ApiError {
        Permit permit = permits.get(String.valueOf(call.text("permitId")));
        if (permit == null || permit.account != call.account) {
            throw new ApiError("NO_SUCH_PERMIT", "There is no permit " + call.text("permitId") + ".");
        }
        String action = call.text("action");
        if (!actions(permit).contains(action)) {
            throw new ApiError("PERMIT_ACTION_NOT_SUPPORTED", "This permit can't be changed that way now.");
        }
        JsonObject json = new JsonObject();
        switch (action) {
            case "EDIT":
                Map<String, String> values = new HashMap<>(permit.values);
                Map<String, String> sent = BackendServer.values(call.array("formData"));
                for (JsonElement field : permit.variant.getAsJsonArray("formFields")) {
                    String name = field.getAsJsonObject().get("name").getAsString();
                    if (changeable(field.getAsJsonObject()) && sent.containsKey(name)) {
                        values.put(name, sent.get(name));
                    }
                }
                permit.values = BackendServer.checkForm(permit.variant.getAsJsonArray("formFields"), values);
                break;
            case "CANCEL":
                permit.expiresAt = periodEnd(permit);
                permit.subscriptionEnded = true;
                break;
            default:
                permits.remove(permit.id);
                return json;
        }
        json.add("permit", transportPermit(permit));
        return json;
    }

    void age(long millis) {
        for (Permit permit : permits.values()) {
            permit.acquired -= millis;
            permit.validFrom -= millis;
            permit.expiresAt = permit.expiresAt != null ? permit.expiresAt - millis : null;
        }
    }

    /** The end of a subscription's current period, when it renews. */
    private long periodEnd(Permit permit) {
        long end = permit.validFrom;
        while (end <= server.now()) {
            end = addDays(end, permit.variant.get("subscriptionDays").getAsInt());
        }
        return end;
    }

    /** After the purchase only the vehicle may change. */
    private static boolean changeable(JsonObject field) {
        return field.get("type").getAsString().equals("PLATENO");
    }

    private boolean expired(Permit permit) {
        return permit.expiresAt != null && permit.expiresAt <= server.now();
    }

    private List<String> actions(Permit permit) {
        List<String> actions = new ArrayList<>();
        if (expired(permit)) {
            actions.add("DELETE");
        } else {
            actions.add("EDIT");
            if (permit.subscription && !permit.subscriptionEnded) {
                actions.add("CANCEL");
            }
        }
        return actions;
    }

    /** TPermit. */
    private JsonObject transportPermit(Permit permit) {
        JsonObject json = new JsonObject();
        json.addProperty("id", permit.id);
        json.add("name", permit.product.get("name"));
        json.addProperty("validFrom", BackendServer.dateTime(permit.validFrom));
        // A running subscription ends its current period when it renews.
        Long expiresAt = permit.subscription && !permit.subscriptionEnded ? Long.valueOf(periodEnd(permit)) : permit.expiresAt;
        if (expiresAt != null) {
            json.addProperty("expiresAt", BackendServer.dateTime(expiresAt));
        }
        json.add("scope", permit.variant.get("scope"));
        json.add("categoryName", permit.category.get("name"));
        json.add("category", permit.category);
        json.add("categoryType", permit.category.get("type"));
        JsonArray actions = new JsonArray();
        for (String type : actions(permit)) {
            JsonObject action = new JsonObject();
            action.addProperty("type", type);
            action.addProperty("name", type.equals("EDIT") ? "Change vehicle" : type.equals("CANCEL") ? "End subscription" : "Remove");
            actions.add(action);
        }
        json.add("actions", actions);
        if (permit.subscription) {
            JsonObject subscription = new JsonObject();
            if (permit.subscriptionEnded) {
                subscription.addProperty("expiresAt", BackendServer.dateTime(permit.expiresAt));
            }
            json.add("subscription", subscription);
        }
        JsonArray form = BackendServer.filledForm(permit.variant.getAsJsonArray("formFields"), permit.values);
        for (JsonElement field : form) {
            field.getAsJsonObject().addProperty("editable", changeable(field.getAsJsonObject()));
        }
        json.add("formFields", form);
        if (!expired(permit) && permit.expiresAt != null && permit.expiresAt - server.now() < 3 * 86400000L) {
            json.addProperty("warningMessage", "Expires " + BackendServer.dateTime(permit.expiresAt));
        }
        return json;
    }

    private static long addDays(long millis, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    void history(Account account, List<HistoryArea.Item> items) {
        for (Permit permit : permits.values()) {
            if (permit.account == account) {
                items.add(server.history.item("permit-" + permit.id, permit.product.get("providerId").getAsString(),
                        permit.product.get("name").getAsString(),
                        permit.variant.get("scope").getAsString() + ", " + permit.values.getOrDefault("regNo", "-"),
                        permit.acquired, permit.validFrom, permit.expiresAt, permit.variant.get("priceCents").getAsInt() / 100.0,
                        permit.paymentRef, permit.category));
            }
        }
    }
}
