/*
 * Part of the stand-in server (see StandInServer): the search and media-album endpoints, answered from
 * the catalogue (catalogue.json: "albums" are the media albums with their episodes ("has") and sites,
 * "clips" the single videos that search lists as other results, "stars", and "site_pages", the page
 * URL of an episode on each site). The user albums that the search screen also lists are the glance
 * area's (Glance: glance/album/search).
 * - search.php?query=Q[&type_f=T]&limit=N&offset=O[&no_tag=1]: the answer wrapped in "(" and ")",
 *   which SearchTask strips. A query naming a star (result_type_code 2) or a style tag (code 1) gives
 *   that star's or tag's titles, unless no_tag=1; otherwise (code 0) the titles whose title, actors or
 *   directors contain Q, and in "series" the albums of a series whose name contains Q. The counts are
 *   over all matches; "result" is the page from O of at most N of them, albums (types 1-4) before
 *   clips, each by clicks; T filters it: 1-4 that type, 99 the other types, 0 or none all.
 * - detail.php?id=ID: {"status":1,"result":{album}}; {"status":0,"result":"..."} for an unknown id.
 * - get_seq_videos.php?aid=ID&site=S&seq=N: {"status":1,"result":[{"page_url",...}]} for an episode
 *   the album (or clip) has on that site; {"status":0,"result":[]} otherwise.
 * Matching ignores case. Setting failStatus makes search.php answer with that HTTP status (a server
 * failure), until it is set back to 0.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SearchApi {

    /** Non-zero: search.php answers every request with this HTTP status and no result. */
    public static volatile int failStatus;

    private SearchApi() {
    }

    static void register() {
        StandInServer.route("/search.php", SearchApi::search);
        StandInServer.route("/detail.php", SearchApi::detail);
        StandInServer.route("/get_seq_videos.php", SearchApi::seqVideos);
    }

    private static void search(HttpExchange exchange) throws IOException {
        if (failStatus != 0) {
            StandInServer.reply(exchange, failStatus, "text/plain", "status " + failStatus);
            return;
        }
        Map<String, String> params = StandInServer.params(exchange);
        String query = lower(params.getOrDefault("query", "").trim());
        String typeFilter = params.getOrDefault("type_f", "0");
        int limit = Integer.parseInt(params.getOrDefault("limit", "20"));
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        boolean noTag = "1".equals(params.get("no_tag"));

        JsonObject body = new JsonObject();
        List<JsonObject> matches = new ArrayList<JsonObject>();
        JsonObject star = noTag ? null : find("stars", "title", query);
        String tag = noTag || star != null ? null : tagNamed(query);
        if (star != null) {
            body.addProperty("result_type_code", 2);
            for (JsonObject title : titles()) {
                JsonObject item = item(title);
                if (contains(item.getAsJsonArray("actors_name"), query)) {
                    item.addProperty("star_status", title.get("finish").getAsInt() == 0 ? "On air" : "Classics");
                    matches.add(item);
                }
            }
            JsonObject resultType = new JsonObject();
            resultType.addProperty("message", "Titles starring " + star.get("title").getAsString());
            resultType.add("actor", star);
            body.add("result_type", resultType);
        } else if (tag != null) {
            body.addProperty("result_type_code", 1);
            for (JsonObject title : titles()) {
                if (hasStyle(title, query)) {
                    matches.add(item(title));
                }
            }
            JsonObject resultType = new JsonObject();
            resultType.addProperty("message", "Titles tagged " + tag);
            body.add("result_type", resultType);
        } else {
            body.addProperty("result_type_code", 0);
            JsonArray series = new JsonArray();
            for (JsonObject title : titles()) {
                JsonObject item = item(title);
                if (!query.isEmpty() && (lower(item.get("title").getAsString()).contains(query)
                        || contains(item.getAsJsonArray("actors_name"), query)
                        || contains(item.getAsJsonArray("directors_name"), query))) {
                    matches.add(item);
                }
                if (!query.isEmpty() && title.has("series") && lower(title.get("series").getAsString()).contains(query)) {
                    series.add(item(title));
                }
            }
            body.add("series", series);
        }
        // albums (types 1-4) first, then the clips; each by clicks
        matches.sort(Comparator.comparing((JsonObject item) -> isMain(item) ? 0 : 1)
                .thenComparing(item -> -item.get("clicks").getAsLong()));
        int[] counts = new int[5];
        List<JsonObject> filtered = new ArrayList<JsonObject>();
        for (JsonObject item : matches) {
            int type = item.get("type").getAsInt();
            if (isMain(item)) {
                counts[type]++;
            }
            if ("0".equals(typeFilter) || typeFilter.isEmpty()
                    || ("99".equals(typeFilter) ? !isMain(item) : typeFilter.equals(String.valueOf(type)))) {
                filtered.add(item);
            }
        }
        body.addProperty("count", matches.size());
        body.addProperty("movie_count", counts[1]);
        body.addProperty("episode_count", counts[2]);
        body.addProperty("cartoon_count", counts[3]);
        body.addProperty("variety_count", counts[4]);
        JsonArray result = new JsonArray();
        for (int i = offset; i < filtered.size() && i < offset + limit; i++) {
            result.add(filtered.get(i));
        }
        body.add("result", result);
        StandInServer.reply(exchange, 200, "application/json", "(" + body + ")");
    }

    private static void detail(HttpExchange exchange) throws IOException {
        JsonObject album = find("albums", "id", StandInServer.params(exchange).getOrDefault("id", ""));
        JsonObject body = new JsonObject();
        if (album == null) {
            body.addProperty("status", 0);
            body.addProperty("result", "no such album");
        } else {
            body.addProperty("status", 1);
            body.add("result", item(album));
        }
        StandInServer.reply(exchange, 200, "application/json", body.toString());
    }

    private static void seqVideos(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        String aid = params.getOrDefault("aid", "");
        String site = params.getOrDefault("site", "");
        String seq = params.getOrDefault("seq", "");
        JsonObject title = find("albums", "id", aid);
        if (title == null) {
            title = find("clips", "id", aid);
        }
        JsonObject pages = Catalogue.root().getAsJsonObject("site_pages");
        JsonArray result = new JsonArray();
        if (title != null && holds(item(title).getAsJsonArray("sites"), site) && pages.has(site)
                && holds(item(title).getAsJsonArray("has"), seq)) {
            JsonObject video = new JsonObject();
            video.addProperty("page_url", pages.get(site).getAsString().replace("{aid}", aid).replace("{seq}", seq));
            video.addProperty("site", site);
            video.addProperty("seq", seq);
            video.addProperty("title", title.get("title").getAsString());
            result.add(video);
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", result.size() > 0 ? 1 : 0);
        body.add("result", result);
        StandInServer.reply(exchange, 200, "application/json", body.toString());
    }

    /** The media albums and the clips. */
    private static List<JsonObject> titles() {
        List<JsonObject> titles = new ArrayList<JsonObject>();
        for (JsonElement album : Catalogue.section("albums")) {
            titles.add(album.getAsJsonObject());
        }
        for (JsonElement clip : Catalogue.section("clips")) {
            titles.add(clip.getAsJsonObject());
        }
        return titles;
    }

    /** A title as search and detail give it: a clip gets what the catalogue leaves out (type 99, one part). */
    private static JsonObject item(JsonObject title) {
        JsonObject item = title.deepCopy();
        item.remove("series");
        defaults(item, "type", 99);
        defaults(item, "score", 0);
        defaults(item, "finish", 1);
        defaults(item, "total", 1);
        defaults(item, "last_seq", "1");
        defaults(item, "desc", "");
        defaults(item, "type_l", "Clip");
        defaults(item, "style_l", "");
        defaults(item, "area_l", "");
        defaults(item, "cover_sqr", item.get("cover_url").getAsString());
        for (String list : new String[] {"directors_name", "actors_name"}) {
            if (!item.has(list)) {
                item.add(list, new JsonArray());
            }
        }
        if (!item.has("has")) {
            JsonArray has = new JsonArray();
            has.add(1);
            item.add("has", has);
        }
        return item;
    }

    private static void defaults(JsonObject item, String name, Object value) {
        if (!item.has(name)) {
            if (value instanceof Number) {
                item.addProperty(name, (Number) value);
            } else {
                item.addProperty(name, (String) value);
            }
        }
    }

    private static boolean isMain(JsonObject item) {
        int type = item.get("type").getAsInt();
        return type >= 1 && type <= 4;
    }

    /** The style tag (as the catalogue writes it) that equals the query, or null. */
    private static String tagNamed(String query) {
        for (JsonObject title : titles()) {
            if (title.has("style_l")) {
                for (String style : title.get("style_l").getAsString().split(",")) {
                    if (!query.isEmpty() && lower(style.trim()).equals(query)) {
                        return style.trim();
                    }
                }
            }
        }
        return null;
    }

    private static boolean hasStyle(JsonObject title, String tag) {
        if (!title.has("style_l")) {
            return false;
        }
        for (String style : title.get("style_l").getAsString().split(",")) {
            if (lower(style.trim()).equals(tag)) {
                return true;
            }
        }
        return false;
    }

    /** The entry of a section whose field equals value (ignoring case), or null. */
    private static JsonObject find(String section, String field, String value) {
        for (JsonElement entry : Catalogue.section(section)) {
            JsonElement own = entry.getAsJsonObject().get(field);
            if (own != null && !value.isEmpty() && lower(own.getAsString()).equals(lower(value))) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether a list of names has one that contains the (lower-case) query. */
    private static boolean contains(JsonArray names, String query) {
        for (JsonElement name : names) {
            if (!query.isEmpty() && lower(name.getAsString()).contains(query)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a list (sites, episode numbers) has an entry equal to value. */
    private static boolean holds(JsonArray list, String value) {
        for (JsonElement entry : list) {
            if (entry.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String lower(String text) {
        return text.toLowerCase(Locale.ROOT);
    }
}
