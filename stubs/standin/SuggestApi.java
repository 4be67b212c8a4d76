/*
 * Part of the stand-in server (see StandInServer): the suggestion and hot-word endpoints, answered from
 * the catalogue's album titles.
 * - suggest.php?query=Q&limit=N: {"status":"1","result":[{"title":...}]}, the titles that contain Q
 *   (ignoring case), at most N; status "0" and no result when none does.
 * - search_keyword.php?count=N&callback=F: F({"words":[...]}), the N most clicked titles.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SuggestApi {

    private SuggestApi() {
    }

    static void register() {
        StandInServer.route("/suggest.php", SuggestApi::suggest);
        StandInServer.route("/search_keyword.php", SuggestApi::hotWords);
    }

    private static void suggest(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        String query = params.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
        int limit = Integer.parseInt(params.getOrDefault("limit", "8"));
        JsonArray result = new JsonArray();
        for (JsonElement album : Catalogue.section("albums")) {
            String title = album.getAsJsonObject().get("title").getAsString();
            if (result.size() < limit && !query.isEmpty() && title.toLowerCase(Locale.ROOT).contains(query)) {
                JsonObject item = new JsonObject();
                item.addProperty("title", title);
                result.add(item);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", result.size() > 0 ? "1" : "0");
        body.add("result", result);
        StandInServer.reply(exchange, 200, "application/json", body.toString());
    }

    private static void hotWords(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        int count = Integer.parseInt(params.getOrDefault("count", "8"));
        List<JsonObject> albums = new ArrayList<JsonObject>();
        for (JsonElement album : Catalogue.section("albums")) {
            albums.add(album.getAsJsonObject());
        }
        albums.sort((a, b) -> Long.compare(b.get("clicks").getAsLong(), a.get("clicks").getAsLong()));
        JsonArray words = new JsonArray();
        for (int i = 0; i < albums.size() && i < count; i++) {
            words.add(albums.get(i).get("title").getAsString());
        }
        JsonObject body = new JsonObject();
        body.add("words", words);
        StandInServer.reply(exchange, 200, "application/javascript",
                params.getOrDefault("callback", "callback") + "(" + body + ")");
    }
}
