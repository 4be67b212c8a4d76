/*
 * Part of the stand-in server (see StandInServer): the catalogue it answers from, read once from
 * catalogue.json beside this file (media albums with their episodes and sites). Areas read their
 * sections from it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

final class Catalogue {

    private static JsonObject root;

    private Catalogue() {
    }

    static synchronized JsonObject root() {
        if (root == null) {
            try (Reader in = new InputStreamReader(Catalogue.class.getResourceAsStream("catalogue.json"),
                    StandardCharsets.UTF_8)) {
                root = JsonParser.parseReader(in).getAsJsonObject();
            } catch (java.io.IOException e) {
                throw new IllegalStateException("catalogue.json", e);
            }
        }
        return root;
    }

    static JsonArray section(String name) {
        JsonElement section = root().get(name);
        return section == null ? new JsonArray() : section.getAsJsonArray();
    }
}
