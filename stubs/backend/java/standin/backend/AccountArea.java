/*
 * Stands in for the parking backend's account registration (account/register with the form that
 * the registration service defines, TRegistrationRequest) and for the plain pages that the client
 * services link to: the terms (TClientServiceTerms.termsUrl), the card agreement, the custom menu's
 * and the service messages' links (pages/<name>).
 */
package standin.backend;

import com.google.gson.JsonObject;

import java.util.Map;

import standin.backend.BackendServer.ApiError;
import standin.backend.BackendServer.Call;

final class AccountArea {

    private final BackendServer server;

    AccountArea(BackendServer server) {
        this.server = server;
        server.route("account/register", true, this::register);
        server.page("pages/*", this::page);
    }

    private Object register(Call call) throws ApiError {
        if (!server.client.serviceId().equals(call.text("parkingServiceId"))) {
            throw new ApiError("UNKNOWN_PARKING_SERVICE", "Unknown parking service: " + call.text("parkingServiceId"));
        }
        if (call.account.registered) {
            throw new ApiError("PARKING_ACCOUNT_ALREADY_EXISTS",
                    "There is already a parking account for " + call.account.msisdn + ".");
        }
        Map<String, String> values = BackendServer.checkForm(
                server.seed("account").getAsJsonObject("registration").getAsJsonArray("fields"),
                BackendServer.values(call.array("fields")));
        call.account.registration.putAll(values);
        call.account.registered = true;
        return null;
    }

    private Object page(Call call) throws ApiError {
        JsonObject pages = server.seed("pages");
        if (!pages.has(call.rest)) {
            throw new ApiError("UNEXPECTED_SERVER_ERROR", "No such page: " + call.rest);
        }
        JsonObject page = pages.getAsJsonObject(call.rest);
        return BackendServer.html(page.get("title").getAsString(),
                "<p>" + BackendServer.escape(page.get("text").getAsString()) + "</p>");
    }
}
