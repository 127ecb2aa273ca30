/*
 * Stands in for the parking backend's order history: order/history (TOrderHistoryResponse, paged
 * with a cursor, per provider) built from what the user did in the stand-in (parkings, permits,
 * charges), and order/receipt (TOrderReceiptRequest), whose requests it records and "sends".
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.backend.BackendServer.Account;
import standin.backend.BackendServer.ApiError;
import standin.backend.BackendServer.Call;

final class HistoryArea {

    static final class Item {
        final String providerId;
        final long acquired;
        final JsonObject json;

        Item(String providerId, long acquired, JsonObject json) {
            this.providerId = providerId;
            this.acquired = acquired;
            this.json = json;
        }
    }

    private final BackendServer server;
    final List<Map<String, String>> receipts = new ArrayList<>();

    HistoryArea(BackendServer server) {
        this.server = server;
        server.route("order/history", true, this::history);
        server.route("order/receipt", true, this::receipt);
    }

    /** TOrderHistoryItem; the price includes VAT at the seed's rate. */
    Item item(String id, String providerId, String name, String description, long acquired, long start, Long end,
              double price, String paymentRef, JsonObject category) {
        double vatRate = server.seed("history").get("vatRate").getAsDouble();
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("name", name);
        json.addProperty("description", description);
        json.addProperty("startTime", BackendServer.dateTime(start));
        if (end != null) {
            json.addProperty("endTime", BackendServer.dateTime(end));
        }
        json.addProperty("price", price);
        json.addProperty("vat", Math.round(price * vatRate / (1 + vatRate) * 100) / 100.0);
        json.addProperty("aquiredAt", BackendServer.dateTime(acquired));
        JsonObject payment = new JsonObject();
        payment.addProperty("type", server.payment.caption(paymentRef));
        payment.addProperty("paidAt", BackendServer.dateTime(acquired));
        json.add("payment", payment);
        json.add("permitCategory", category);
        return new Item(providerId, acquired, json);
    }

    private List<Item> items(Account account) {
        List<Item> items = new ArrayList<>();
        server.parking.history(account, items);
        server.permits.history(account, items);
        server.charging.history(account, items);
        items.sort(Comparator.comparingLong((Item item) -> item.acquired).reversed());
        return items;
    }

    private Object history(Call call) throws ApiError {
        String providerId = call.text("providerId");
        List<Item> items = new ArrayList<>();
        for (Item item : items(call.account)) {
            if (providerId == null || providerId.equals(item.providerId)) {
                items.add(item);
            }
        }
        int from;
        try {
            from = call.text("cursor") == null ? 0 : Integer.parseInt(call.text("cursor"));
        } catch (NumberFormatException e) {
            throw new ApiError("INVALID_ARGUMENT_VALUE", "Not a cursor: " + call.text("cursor"));
        }
        int to = Math.min(items.size(), from + server.seed("history").get("pageSize").getAsInt());
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            page.add(items.get(i).json);
        }
        JsonObject json = new JsonObject();
        if (to < items.size()) {
            json.addProperty("cursor", String.valueOf(to));
        }
        json.add("items", page);
        return json;
    }

    private Object receipt(Call call) throws ApiError {
        String itemId = call.text("itemId");
        boolean known = false;
        for (Item item : items(call.account)) {
            known |= item.json.get("id").getAsString().equals(itemId);
        }
        if (!known) {
            throw new ApiError("NO_SUCH_PARKING_HISTORY_ITEM", "There is no order " + itemId + ".");
        }
        String email = call.text("emailReceiver");
        if (!BackendServer.isEmail(email)) {
            throw new ApiError("INVALID_EMAIL_FORMAT", "Not an e-mail address: " + email);
        }
        Map<String, String> request = new LinkedHashMap<>();
        request.put("itemId", itemId);
        request.put("emailReceiver", email);
        request.put("userId", String.valueOf(call.account.userId));
        receipts.add(request);
        System.out.println("receipt for " + itemId + " sent to " + email);
        return null;
    }
}
