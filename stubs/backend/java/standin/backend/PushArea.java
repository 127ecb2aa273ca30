/*
 * Stands in for the parking backend's push registry (push/register with TPushRegisterRequest,
 * push/unregister with TPushUnregisterRequest): it keeps each device's push token and user. The
 * unregistering needs no session, as the app sends it while it logs out.
 */
package standin.backend;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.backend.BackendServer.ApiError;
import standin.backend.BackendServer.Call;

final class PushArea {

    private final Map<String, String[]> devices = new LinkedHashMap<>();

    PushArea(BackendServer server) {
        server.route("push/register", true, this::register);
        server.route("push/unregister", false, this::unregister);
    }

    private Object register(Call call) throws ApiError {
        String token = call.text("pushToken");
        String deviceId = call.text("deviceId");
        if (token == null || token.isEmpty() || deviceId == null || deviceId.isEmpty()) {
            throw new ApiError("INVALID_ARGUMENT_VALUE", "A push token and a device id are needed.");
        }
        devices.put(deviceId, new String[]{token, String.valueOf(call.account.userId)});
        return null;
    }

    private Object unregister(Call call) {
        String deviceId = call.text("deviceId");
        String[] device = devices.get(String.valueOf(deviceId));
        String userId = call.text("userId");
        if (device != null && (userId == null || userId.equals(device[1]))) {
            devices.remove(deviceId);
        }
        return null;
    }

    Map<String, String> tokens() {
        Map<String, String> tokens = new LinkedHashMap<>();
        devices.forEach((deviceId, device) -> tokens.put(deviceId, device[0]));
        return tokens;
    }
}
