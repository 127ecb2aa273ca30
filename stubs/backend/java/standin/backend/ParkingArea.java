/*
 * Stands in for the parking backend's zones service (all zones, and the zone at a position: the
 * servicePath and servicePathNearAssist of TClientServiceZones) and its parking paths: parking/fee
 * (the fee from the zone's tariff and the duration), /parking/start, parking/extend, parking/stop,
 * parking/status and parking/active. It keeps the parkings and ends them.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.backend.BackendServer.Account;
import standin.backend.BackendServer.ApiError;
import standin.backend.BackendServer.Call;

final class ParkingArea {

    private static final class Parking {
        String id;
        Account account;
        JsonObject zone;
        String regNo;
        String paymentRef;
        long start;
        Long end;
        Long stopped;
        Double finalPrice;
    }

    private final BackendServer server;
    private final JsonArray zones;
    private final Map<String, Parking> parkings = new LinkedHashMap<>();
    private int nextId = 5001;

    ParkingArea(BackendServer server) {
        this.server = server;
        JsonObject seed = server.seed("parking");
        zones = seed.getAsJsonArray("zones");
        JsonObject service = seed.getAsJsonObject("service");
        server.route(service.get("servicePath").getAsString(), true, call -> zones());
        server.route(service.get("servicePathNearAssist").getAsString(), true, this::near);
        server.route("parking/fee", true, this::fee);
        server.route("parking/start", true, this::start);
        server.route("parking/extend", true, this::extend);
        server.route("parking/stop", true, this::stop);
        server.route("parking/status", true, this::status);
        server.route("parking/active", true, this::active);
    }

    // ---- zones ----

    private JsonObject zones() {
        JsonArray list = new JsonArray();
        for (JsonElement zone : zones) {
            list.add(transportZone(zone.getAsJsonObject()));
        }
        JsonObject json = new JsonObject();
        json.add("zones", list);
        return json;
    }

    /** TParkingZone: the seed zone without its tariff. */
    private static JsonObject transportZone(JsonObject zone) {
        JsonObject copy = zone.deepCopy();
        copy.remove("tariff");
        return copy;
    }

    private Object near(Call call) throws ApiError {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(call.query.get("lat"));
            lon = Double.parseDouble(call.query.get("lon"));
        } catch (RuntimeException e) {
            throw new ApiError("INVALID_POSITION_FORMAT", "Not a position: " + call.query);
        }
        JsonObject found = null;
        double nearest = server.seed("parking").get("nearAssistMeters").getAsDouble();
        for (JsonElement e : zones) {
            JsonObject zone = e.getAsJsonObject();
            for (JsonElement region : zone.getAsJsonArray("regions")) {
                JsonObject r = region.getAsJsonObject();
                boolean inHole = false;
                if (r.has("interiorPolygons")) {
                    for (JsonElement hole : r.getAsJsonArray("interiorPolygons")) {
                        inHole |= contains(hole.getAsJsonObject(), lat, lon);
                    }
                }
                double distance = contains(r.getAsJsonObject("outerPolygon"), lat, lon) && !inHole ? 0
                        : distanceToCorners(r.getAsJsonObject("outerPolygon"), lat, lon);
                if (distance < nearest) {
                    nearest = distance;
                    found = zone;
                }
            }
        }
        JsonObject json = new JsonObject();
        if (found != null) {
            json.add("parkingZone", transportZone(found));
        }
        return json;
    }

    private static boolean contains(JsonObject polygon, double lat, double lon) {
        JsonArray points = polygon.getAsJsonArray("coordinates");
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            double latI = points.get(i).getAsJsonObject().get("lat").getAsDouble();
            double lonI = points.get(i).getAsJsonObject().get("lon").getAsDouble();
            double latJ = points.get(j).getAsJsonObject().get("lat").getAsDouble();
            double lonJ = points.get(j).getAsJsonObject().get("lon").getAsDouble();
            if ((lonI > lon) != (lonJ > lon) && lat < (latJ - latI) * (lon - lonI) / (lonJ - lonI) + latI) {
                inside = !inside;
            }
        }
        return inside;
    }

    private static double distanceToCorners(JsonObject polygon, double lat, double lon) {
        double min = Double.MAX_VALUE;
        for (JsonElement point : polygon.getAsJsonArray("coordinates")) {
            JsonObject p = point.getAsJsonObject();
            min = Math.min(min, BackendServer.distanceMeters(lat, lon, p.get("lat").getAsDouble(), p.get("lon").getAsDouble()));
        }
        return min;
    }

    private JsonObject zone(String zoneId) throws ApiError {
        for (JsonElement zone : zones) {
            if (zone.getAsJsonObject().get("zoneId").getAsString().equals(zoneId)) {
                return zone.getAsJsonObject();
            }
        }
        throw new ApiError("INVALID_ZONE_ERROR", "There is no zone " + zoneId + ".");
    }

    /** The zone's fee for the minutes: per hour, at least the minimum, at most the day price per day. */
    static double fee(JsonObject zone, long minutes) {
        if (zone.has("freeParking") && zone.get("freeParking").getAsBoolean()) {
            return 0;
        }
        JsonObject tariff = zone.getAsJsonObject("tariff");
        double perHour = tariff.get("pricePerHour").getAsDouble();
        double maxPerDay = tariff.get("maxPerDay").getAsDouble();
        double price;
        if (maxPerDay > 0) {
            price = (minutes / 1440) * maxPerDay + Math.min(maxPerDay, (minutes % 1440) * perHour / 60);
        } else {
            price = minutes * perHour / 60;
        }
        price = Math.max(tariff.get("minimumFee").getAsDouble(), price);
        return Math.round(price * 100) / 100.0;
    }

    private Object fee(Call call) throws ApiError {
        JsonObject zone = zone(call.text("zoneId"));
        BackendServer.plate(call.text("regNo"));
        Long minutes = call.number("durationInMinutes");
        JsonObject json = new JsonObject();
        if (minutes != null) {
            if (minutes <= 0) {
                throw new ApiError("INVALID_ARGUMENT_VALUE", "The duration must be above zero.");
            }
            json.addProperty("price", fee(zone, minutes));
        }
        return json;
    }

    // ---- parkings ----

    private Object start(Call call) throws ApiError {
        JsonObject zone = zone(call.text("zoneId"));
        String regNo = BackendServer.plate(call.text("regNo"));
        Long minutes = call.number("durationInMinutes");
        if (minutes != null && minutes <= 0) {
            throw new ApiError("INVALID_ARGUMENT_VALUE", "The duration must be above zero.");
        }
        for (Parking other : parkings.values()) {
            if (other.regNo.equals(regNo) && !ended(other)) {
                throw new ApiError("MULTIPLE_PARKING_ATTEMPTS_ERROR",
                        regNo + " is already parked in zone " + other.zone.get("displayId").getAsString() + ".");
            }
        }
        Parking parking = new Parking();
        if (fee(zone, 60) > 0) {
            parking.paymentRef = server.payment.require(call.account, call.text("paymentOptionId"),
                    zone.get("providerId").getAsString()).referenceId;
        }
        parking.id = String.valueOf(nextId++);
        parking.account = call.account;
        parking.zone = zone;
        parking.regNo = regNo;
        parking.start = server.now();
        parking.end = minutes != null ? parking.start + TimeUnit.MINUTES.toMillis(minutes) : null;
        parkings.put(parking.id, parking);
        JsonObject json = new JsonObject();
        json.addProperty("parkingId", parking.id);
        json.addProperty("totalSecondsRemaining", remaining(parking));
        return json;
    }

    private Object extend(Call call) throws ApiError {
        Parking parking = parking(call);
        Long minutes = call.number("timeExtensionMinutes");
        if (parking.stopped != null) {
            throw new ApiError("PARKING_ENDED_ERROR", "The parking has ended.");
        }
        if (parking.end == null) {
            throw new ApiError("ILLEGAL_PARKING_EXTENSION", "A parking without an end time can't be extended.");
        }
        if (minutes == null || minutes <= 0) {
            throw new ApiError("TOO_SHORT_TIME_EXTENSION", "The extension must be at least one minute.");
        }
        long lastChance = parking.end + TimeUnit.MINUTES.toMillis(extensionPeriodMinutes(parking.zone));
        if (server.now() > lastChance) {
            throw new ApiError("TOO_LATE_FOR_TIME_EXTENSION", "It is too late to extend: the parking ended at "
                    + BackendServer.dateTime(parking.end) + ".");
        }
        parking.end += TimeUnit.MINUTES.toMillis(minutes);
        JsonObject json = new JsonObject();
        json.addProperty("parkingId", parking.id);
        json.addProperty("totalSecondsRemaining", remaining(parking));
        return json;
    }

    private int extensionPeriodMinutes(JsonObject zone) {
        JsonObject client = server.seed("client");
        for (JsonElement provider : client.getAsJsonArray("providers")) {
            if (provider.getAsJsonObject().get("id").getAsString().equals(zone.get("providerId").getAsString())) {
                return provider.getAsJsonObject().get("extensionPeriodMinutes").getAsInt();
            }
        }
        return client.getAsJsonObject("settings").get("extensionPeriodMinutes").getAsInt();
    }

    private Object stop(Call call) throws ApiError {
        Parking parking = parking(call);
        if (ended(parking)) {
            throw new ApiError("PARKING_ENDED_ERROR", "The parking has already ended.");
        }
        parking.stopped = server.now();
        parking.finalPrice = fee(parking.zone, Math.max(1, minutesUsed(parking)));
        JsonObject json = new JsonObject();
        json.addProperty("price", parking.finalPrice);
        return json;
    }

    private Object status(Call call) throws ApiError {
        Parking parking = parking(call);
        JsonObject json = activeParking(parking);
        json.addProperty("price", price(parking));
        return json;
    }

    private Object active(Call call) {
        JsonArray items = new JsonArray();
        for (Parking parking : parkings.values()) {
            if (parking.account == call.account && !ended(parking)) {
                items.add(activeParking(parking));
            }
        }
        JsonObject json = new JsonObject();
        json.add("items", items);
        return json;
    }

    private Parking parking(Call call) throws ApiError {
        Parking parking = parkings.get(String.valueOf(call.text("parkingId")));
        if (parking == null || parking.account != call.account) {
            throw new ApiError("UNKNOWN_PARKING_ERROR", "There is no parking " + call.text("parkingId") + ".");
        }
        return parking;
    }

    /** TActiveParking (the status answer adds the price). */
    private JsonObject activeParking(Parking parking) {
        JsonObject json = new JsonObject();
        json.addProperty("parkingId", parking.id);
        json.addProperty("providerId", parking.zone.get("providerId").getAsString());
        json.addProperty("zoneId", parking.zone.get("zoneId").getAsString());
        json.addProperty("zoneDisplayId", parking.zone.get("displayId").getAsString());
        json.addProperty("regNo", parking.regNo);
        json.addProperty("secondsPassed", (endOrNow(parking) - parking.start) / 1000);
        json.addProperty("totalSecondsRemaining", remaining(parking));
        return json;
    }

    private boolean ended(Parking parking) {
        return parking.stopped != null || (parking.end != null && server.now() >= parking.end);
    }

    private long endOrNow(Parking parking) {
        long now = server.now();
        return parking.stopped != null ? parking.stopped : parking.end != null ? Math.min(parking.end, now) : now;
    }

    private Long remaining(Parking parking) {
        if (parking.stopped != null) {
            return 0L;
        }
        return parking.end == null ? null : Math.max(0, (parking.end - server.now()) / 1000);
    }

    private long minutesUsed(Parking parking) {
        return (endOrNow(parking) - parking.start + 59999) / 60000;
    }

    /** Final after a stop; the booked time's fee for a timed parking; the time so far otherwise. */
    private double price(Parking parking) {
        if (parking.finalPrice != null) {
            return parking.finalPrice;
        }
        long minutes = parking.end != null ? (parking.end - parking.start) / 60000 : minutesUsed(parking);
        return fee(parking.zone, Math.max(1, minutes));
    }

    void age(long millis) {
        for (Parking parking : parkings.values()) {
            parking.start -= millis;
            parking.end = parking.end != null ? parking.end - millis : null;
            parking.stopped = parking.stopped != null ? parking.stopped - millis : null;
        }
    }

    boolean usesPaymentOption(String referenceId) {
        for (Parking parking : parkings.values()) {
            if (referenceId.equals(parking.paymentRef) && !ended(parking)) {
                return true;
            }
        }
        return false;
    }

    void history(Account account, List<HistoryArea.Item> items) {
        JsonObject category = new JsonObject();
        category.addProperty("name", "Parking");
        category.addProperty("type", "PARKING");
        for (Parking parking : new ArrayList<>(parkings.values())) {
            if (parking.account == account) {
                JsonObject zone = parking.zone;
                Long end = parking.stopped != null ? parking.stopped : parking.end;
                items.add(server.history.item("parking-" + parking.id, zone.get("providerId").getAsString(),
                        "Parking in zone " + zone.get("displayId").getAsString() + " " + zone.get("name").getAsString(),
                        parking.regNo, parking.start, parking.start, end, price(parking), parking.paymentRef, category));
            }
        }
    }
}
