/*
 * Stands in for the info service (BuildConfig.BASE_URL_JUMBOTRON): the public service messages of
 * api/public/billboard/messages (TJumbotronMessagesResponse), from the seed.
 */
package standin.backend;

import com.google.gson.JsonObject;

final class InfoServiceArea {

    InfoServiceArea(BackendServer server) {
        server.route("api/public/billboard/messages", false, call -> {
            JsonObject json = new JsonObject();
            json.add("messages", server.seed("infoService").get("messages"));
            return json;
        });
    }
}
