/*
 * Stands in for the parking backend's facilities service (the servicePath of
 * TClientServiceFacilities): the parking facilities with their free spaces
 * (TParkingFacilitiesResponse), which come and go between calls as cars drive in and out. With
 * lat and lon (the suggestion's call) the nearest come first.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.backend.BackendServer.ApiError;
import standin.backend.BackendServer.Call;

final class FacilitiesArea {

    private final BackendServer server;
    private final List<JsonObject> facilities = new ArrayList<>();
    private final int maxChange;

    FacilitiesArea(BackendServer server) {
        this.server = server;
        JsonObject seed = server.seed("facilities");
        for (JsonElement facility : seed.getAsJsonArray("facilities")) {
            facilities.add(facility.getAsJsonObject());
        }
        maxChange = seed.get("maxChangePerCall").getAsInt();
        server.route(seed.getAsJsonObject("service").get("servicePath").getAsString(), true, this::list);
    }

    private Object list(Call call) throws ApiError {
        for (JsonObject facility : facilities) {
            int capacity = facility.get("capacity").getAsInt();
            int free = facility.get("availability").getAsInt();
            int change = 1 + server.randomInt(maxChange);
            if (server.randomInt(2) == 0 ? free - change >= 0 : free + change > capacity) {
                change = -change;
            }
            facility.addProperty("availability", Math.max(0, Math.min(capacity, free + change)));
        }
        List<JsonObject> sorted = new ArrayList<>(facilities);
        if (call.query.containsKey("lat") || call.query.containsKey("lon")) {
            try {
                double lat = Double.parseDouble(call.query.get("lat"));
                double lon = Double.parseDouble(call.query.get("lon"));
                sorted.sort(Comparator.comparingDouble(f -> BackendServer.distanceMeters(lat, lon,
                        f.get("lat").getAsDouble(), f.get("lon").getAsDouble())));
            } catch (RuntimeException e) {
                throw new ApiError("INVALID_POSITION_FORMAT", "Not a position: " + call.query);
            }
        }
        JsonArray list = new JsonArray();
        sorted.forEach(list::add);
        JsonObject json = new JsonObject();
        json.add("facilities", list);
        return json;
    }
}
