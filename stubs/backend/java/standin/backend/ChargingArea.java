/*
 * Stands in for the parking backend's EV charging paths: charging/list (the charging zones, nearest
 * to the position sent first, with their charge points and connectors, TChargingZonesResponse; the
 * app fetches once before its first location fix and sorts by its own location), charging/start
 * (takes a free connector), charging/status (moves a charge on: REQUESTED to ACTIVE, STOPPING to
 * STOPPED), charging/stop and charging/active (TChargingListResponse). The fee runs by the
 * connector's price per minute.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.backend.BackendServer.Account;
import standin.backend.BackendServer.ApiError;
import standin.backend.BackendServer.Call;

final class ChargingArea {

    private static final class Charge {
        String ref;
        Account account;
        JsonObject zone;
        JsonObject connector;
        String regNo;
        String paymentRef;
        String status;
        long start;
        Long end;
    }

    private final BackendServer server;
    private final JsonArray zones;
    private final Map<String, Charge> charges = new LinkedHashMap<>();
    private int nextId = 9001;

    ChargingArea(BackendServer server) {
        this.server = server;
        zones = server.seed("charging").getAsJsonArray("zones");
        server.route("charging/list", true, this::list);
        server.route("charging/start", true, this::start);
        server.route("charging/status", true, this::status);
        server.route("charging/stop", true, this::stop);
        server.route("charging/active", true, this::active);
    }

    private Object list(Call call) throws ApiError {
        JsonObject position = call.object("position");
        if (position == null || !position.has("latitude") || !position.has("longitude")) {
            throw new ApiError("INVALID_POSITION_FORMAT", "A position is needed to find chargers.");
        }
        double lat = position.get("latitude").getAsDouble();
        double lon = position.get("longitude").getAsDouble();
        List<JsonObject> near = new ArrayList<>();
        for (JsonElement e : zones) {
            JsonObject zone = e.getAsJsonObject().deepCopy();
            JsonObject at = zone.getAsJsonObject("position");
            double distance = BackendServer.distanceMeters(lat, lon, at.get("latitude").getAsDouble(), at.get("longitude").getAsDouble());
            zone.addProperty("distance", Math.round(distance * 10) / 10.0);
            for (JsonElement point : zone.getAsJsonArray("chargePoints")) {
                for (JsonElement connector : point.getAsJsonObject().getAsJsonArray("connectors")) {
                    connector.getAsJsonObject().remove("centsPerMinute");
                }
            }
            near.add(zone);
        }
        near.sort(Comparator.comparingDouble(zone -> zone.get("distance").getAsDouble()));
        JsonArray list = new JsonArray();
        near.forEach(list::add);
        JsonObject json = new JsonObject();
        json.add("zones", list);
        return json;
    }

    private Object start(Call call) throws ApiError {
        JsonObject zone = null;
        for (JsonElement e : zones) {
            if (e.getAsJsonObject().get("id").getAsString().equals(call.text("zoneId"))) {
                zone = e.getAsJsonObject();
            }
        }
        if (zone == null) {
            throw new ApiError("UNKNOWN_CHARGING_ERROR", "There is no charging zone " + call.text("zoneId") + ".");
        }
        JsonObject connector = null;
        for (JsonElement point : zone.getAsJsonArray("chargePoints")) {
            for (JsonElement e : point.getAsJsonObject().getAsJsonArray("connectors")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(call.text("connectorId"))) {
                    connector = e.getAsJsonObject();
                }
            }
        }
        if (connector == null) {
            throw new ApiError("UNKNOWN_CHARGING_ERROR", "There is no connector " + call.text("connectorId") + " here.");
        }
        if (!connector.get("status").getAsString().equals("AVAILABLE")) {
            throw new ApiError("UNKNOWN_CHARGING_ERROR", "Connector " + connector.get("id").getAsString() + " is "
                    + connector.get("status").getAsString().toLowerCase().replace('_', ' ') + ".");
        }
        Charge charge = new Charge();
        charge.regNo = BackendServer.plate(call.text("regNo"));
        charge.paymentRef = server.payment.require(call.account, call.text("paymentOptionId"),
                zone.get("providerId").getAsString()).referenceId;
        charge.ref = "C" + nextId++;
        charge.account = call.account;
        charge.zone = zone;
        charge.connector = connector;
        charge.status = "REQUESTED";
        charge.start = server.now();
        connector.addProperty("status", "OCCUPIED");
        charges.put(charge.ref, charge);
        return charging(charge);
    }

    private Object status(Call call) throws ApiError {
        Charge charge = charge(call);
        if (charge.status.equals("REQUESTED")) {
            charge.status = "ACTIVE";
        } else if (charge.status.equals("STOPPING")) {
            charge.status = "STOPPED";
            charge.connector.addProperty("status", "AVAILABLE");
        }
        return charging(charge);
    }

    private Object stop(Call call) throws ApiError {
        Charge charge = charge(call);
        if (charge.status.equals("REQUESTED")) {
            charge.status = "CANCELLED";
            charge.connector.addProperty("status", "AVAILABLE");
        } else if (charge.status.equals("ACTIVE")) {
            charge.status = "STOPPING";
        } else {
            throw new ApiError("UNKNOWN_CHARGING_ERROR", "The charge has already ended.");
        }
        charge.end = server.now();
        return null;
    }

    private Object active(Call call) {
        JsonArray list = new JsonArray();
        for (Charge charge : charges.values()) {
            if (charge.account == call.account && running(charge)) {
                list.add(transportCharge(charge));
            }
        }
        JsonObject json = new JsonObject();
        json.add("chargingList", list);
        return json;
    }

    private Charge charge(Call call) throws ApiError {
        Charge charge = charges.get(String.valueOf(call.text("chargingRef")));
        if (charge == null || charge.account != call.account) {
            throw new ApiError("UNKNOWN_CHARGING_ERROR", "There is no charge " + call.text("chargingRef") + ".");
        }
        return charge;
    }

    private static boolean running(Charge charge) {
        return charge.status.equals("REQUESTED") || charge.status.equals("ACTIVE") || charge.status.equals("STOPPING");
    }

    private JsonObject charging(Charge charge) {
        JsonObject json = new JsonObject();
        json.add("charging", transportCharge(charge));
        return json;
    }

    /** TCharging. */
    private JsonObject transportCharge(Charge charge) {
        JsonObject json = new JsonObject();
        json.addProperty("chargingRef", charge.ref);
        json.addProperty("status", charge.status);
        json.add("connectorId", charge.connector.get("id"));
        json.addProperty("regNo", charge.regNo);
        json.addProperty("chargingDuration", seconds(charge));
        json.addProperty("feeCents", feeCents(charge));
        return json;
    }

    private long seconds(Charge charge) {
        return ((charge.end != null ? charge.end : server.now()) - charge.start) / 1000;
    }

    private int feeCents(Charge charge) {
        if (charge.status.equals("REQUESTED") || charge.status.equals("CANCELLED")) {
            return 0;
        }
        return (int) ((seconds(charge) + 59) / 60) * charge.connector.get("centsPerMinute").getAsInt();
    }

    void age(long millis) {
        for (Charge charge : charges.values()) {
            charge.start -= millis;
            charge.end = charge.end != null ? charge.end - millis : null;
        }
    }

    boolean usesPaymentOption(String referenceId) {
        for (Charge charge : charges.values()) {
            if (referenceId.equals(charge.paymentRef) && running(charge)) {
                return true;
            }
        }
        return false;
    }

    void history(Account account, List<HistoryArea.Item> items) {
        JsonObject category = new JsonObject();
        category.addProperty("name", "Charging");
        category.addProperty("type", "CHARGING");
        for (Charge charge : charges.values()) {
            if (charge.account == account && !charge.status.equals("CANCELLED")) {
                items.add(server.history.item("charge-" + charge.ref, charge.zone.get("providerId").getAsString(),
                        "Charging at " + charge.zone.get("name").getAsString(),
                        charge.connector.get("type").getAsString() + " " + charge.connector.get("id").getAsString() + ", " + charge.regNo,
                        charge.start, charge.start, charge.end, feeCents(charge) / 100.0, charge.paymentRef, category));
            }
        }
    }
}
