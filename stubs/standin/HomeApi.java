/*
 * Part of the stand-in server (see StandInServer): what the start and the home screen fetch, answered
 * from home.json beside this file.
 * - navigation.json: the site lists ({"recommend_web_site":[...],"discovery_web_site":[...]}, each
 *   site {name, icon, site_url, site_code}); domain.json: the per-domain table ({"domains":[{site,
 *   domain, addcode, ua}]}). Both answer configStatus instead while it is non-zero.
 * - glance/plate/index: {"status":0,"msg":"","data":[plate]}, each plate {id, name, show_type,
 *   is_more, content:[item]} with its first "shown" items; an item is {type ("1" user album, "2"
 *   media album), album_id, uid, title, description, img_url, vcount}.
 * - glance/plate/more?pid=&offset=&num=: {"status":0,"msg":"","data":[item]}, the plate's items from
 *   offset, at most num; an unknown plate gets status 1 and a msg.
 * - mobile/new_update.xml: the update file in the form StormUtils.parseUpdateXml reads, one
 *   <update> per published build (updates(), which tests may change).
 * The plate requests are kept (REQUESTS).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeApi {

    /** Non-zero: navigation.json and domain.json answer with this status and no body. */
    public static volatile int configStatus;

    /** The plate requests asked, each as its path and query, in order. */
    public static final List<String> REQUESTS = java.util.Collections.synchronizedList(new ArrayList<String>());

    private static JsonObject home;
    private static final List<JsonObject> UPDATES = new ArrayList<JsonObject>();

    static void register() {
        load();
        StandInServer.route("/navigation.json", exchange -> config(exchange, "navigation"));
        StandInServer.route("/domain.json", exchange -> config(exchange, "domains"));
        StandInServer.route("/glance/plate/", HomeApi::plate);
        StandInServer.route("/mobile/new_update.xml", HomeApi::updateFile);
    }

    /** The published builds the update file lists, in order; tests may change them. */
    public static List<JsonObject> updates() {
        return UPDATES;
    }

    /** Back to home.json's data, as a freshly started server has it. */
    public static synchronized void reset() {
        REQUESTS.clear();
        if (home == null) {
            return;
        }
        configStatus = 0;
        UPDATES.clear();
        for (JsonElement update : home.getAsJsonArray("updates")) {
            UPDATES.add(update.getAsJsonObject().deepCopy());
        }
    }

    private static synchronized void load() {
        try (Reader in = new InputStreamReader(HomeApi.class.getResourceAsStream("home.json"), StandardCharsets.UTF_8)) {
            home = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("home.json", e);
        }
        reset();
    }

    private static void config(HttpExchange exchange, String section) throws IOException {
        if (configStatus != 0) {
            StandInServer.reply(exchange, configStatus, "text/plain", "");
            return;
        }
        StandInServer.reply(exchange, 200, "application/json", home.get(section).toString());
    }

    private static void plate(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        REQUESTS.add(exchange.getRequestURI().toString());
        Map<String, String> params = StandInServer.params(exchange);
        JsonObject body = new JsonObject();
        JsonArray data = new JsonArray();
        if (path.startsWith("/glance/plate/index")) {
            for (JsonElement element : home.getAsJsonArray("plates")) {
                JsonObject plate = element.getAsJsonObject().deepCopy();
                plate.add("content", slice(plate.getAsJsonArray("content"), 0, plate.remove("shown").getAsInt()));
                data.add(plate);
            }
        } else if (path.startsWith("/glance/plate/more")) {
            JsonObject plate = null;
            for (JsonElement element : home.getAsJsonArray("plates")) {
                if (element.getAsJsonObject().get("id").getAsString().equals(params.get("pid"))) {
                    plate = element.getAsJsonObject();
                }
            }
            if (plate == null) {
                body.addProperty("status", 1);
                body.addProperty("msg", "no such plate: " + params.get("pid"));
                StandInServer.reply(exchange, 200, "application/json", body.toString());
                return;
            }
            int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
            int num = Integer.parseInt(params.getOrDefault("num", "10"));
            data = slice(plate.getAsJsonArray("content"), offset, offset + num);
        } else {
            StandInServer.reply(exchange, 404, "text/plain", "no such path: " + path);
            return;
        }
        body.addProperty("status", 0);
        body.addProperty("msg", "");
        body.add("data", data);
        StandInServer.reply(exchange, 200, "application/json", body.toString());
    }

    private static JsonArray slice(JsonArray items, int from, int to) {
        JsonArray part = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(to, items.size()); i++) {
            part.add(items.get(i));
        }
        return part;
    }

    private static void updateFile(HttpExchange exchange) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<updates>\n");
        synchronized (HomeApi.class) {
            for (JsonObject update : UPDATES) {
                xml.append("  <update>\n");
                for (Map.Entry<String, JsonElement> field : update.entrySet()) {
                    if (field.getValue().isJsonArray()) {
                        for (JsonElement line : field.getValue().getAsJsonArray()) {
                            element(xml, field.getKey(), line.getAsString());
                        }
                    } else {
                        element(xml, field.getKey(), field.getValue().getAsString());
                    }
                }
                xml.append("  </update>\n");
            }
        }
        xml.append("</updates>\n");
        StandInServer.reply(exchange, 200, "text/xml", xml.toString());
    }

    private static void element(StringBuilder xml, String name, String text) {
        xml.append("    <").append(name).append('>')
                .append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(name).append(">\n");
    }
}
