/*
 * Stands in for the info service (BuildConfig.BASE_URL_JUMBOTRON): the public service messages of
 * api/public/billboard/messages (TJumbotronMessagesResponse), from the seed. The seed keeps them by
 * partner id; the answer holds the messages of the partner that the request names in X-PartnerId,
 * and none for a partner that has none.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class InfoServiceArea {

    InfoServiceArea(BackendServer server) {
        server.route("api/public/billboard/messages", false, call -> {
            JsonObject json = new JsonObject();
            JsonElement messages = server.seed("infoService").getAsJsonObject("messagesByPartner").get(call.partnerId);
            json.add("messages", messages != null ? messages : new JsonArray());
            return json;
        });
    }
}
