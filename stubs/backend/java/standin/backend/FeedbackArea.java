/*
 * Stands in for the parking backend's feedback path (/feedback/send, TFeedbackRequest with the
 * values of the form that the feedback service defines, TFeedbackResponse). It checks the form as
 * its definition says and keeps what it received.
 */
package standin.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.backend.BackendServer.ApiError;
import standin.backend.BackendServer.Call;

final class FeedbackArea {

    private final BackendServer server;
    final List<Map<String, String>> received = new ArrayList<>();

    FeedbackArea(BackendServer server) {
        this.server = server;
        server.route("feedback/send", true, this::send);
    }

    private Object send(Call call) throws ApiError {
        JsonObject seed = server.seed("feedback");
        Map<String, String> values = BackendServer.checkForm(seed.getAsJsonObject("service").getAsJsonArray("fields"),
                BackendServer.values(call.array("fields")));
        int minimum = seed.get("minimumMessageLength").getAsInt();
        if (values.getOrDefault("message", "").length() < minimum) {
            throw new ApiError("FEEDBACK_TOO_SHORT", "Please write at least " + minimum + " characters.");
        }
        received.add(values);
        JsonObject json = new JsonObject();
        json.addProperty("responseMessage", "Thank you for your feedback. We will answer you at " + values.get("email") + ".");
        return json;
    }
}
