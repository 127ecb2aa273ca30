/*
 * Stands in for the parking backend's vehicle register look-up (vehicle/lookup?regNo=...,
 * TVehicleInfoResponse): make, model, year and colour for the numbers the seed knows, no info for
 * the others, INVALID_PLATE_NUMBER for what can't be a registration number.
 */
package standin.backend;

import com.google.gson.JsonObject;

import standin.backend.BackendServer.ApiError;
import standin.backend.BackendServer.Call;

final class VehicleArea {

    private final JsonObject register;

    VehicleArea(BackendServer server) {
        register = server.seed("vehicles").getAsJsonObject("lookup");
        server.route("vehicle/lookup", true, this::lookup);
    }

    private Object lookup(Call call) throws ApiError {
        String regNo = BackendServer.plate(call.query.get("regNo"));
        JsonObject json = new JsonObject();
        if (register.has(regNo)) {
            json.addProperty("infoString", register.get(regNo).getAsString());
        }
        return json;
    }
}
