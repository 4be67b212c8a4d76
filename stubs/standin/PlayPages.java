/*
 * Part of the stand-in server (see StandInServer): what the play pages ask for besides the glance
 * and search areas.
 * - /s/v1/?site=youku&data=VID: the key that a youku page's getUCSecret(vid) needs to play VID,
 *   {"status":0,"s":KEY}; the key is made once per video id (a digest of it) and kept. Another site,
 *   or no id: {"status":1}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

final class PlayPages {

    private static final Map<String, String> KEYS = new HashMap<String, String>();

    private PlayPages() {
    }

    static void register() {
        StandInServer.route("/s/v1/", PlayPages::siteKey);
    }

    private static void siteKey(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        String vid = params.getOrDefault("data", "");
        if (!"youku".equals(params.get("site")) || vid.isEmpty()) {
            StandInServer.reply(exchange, 200, "application/json", "{\"status\":1}");
            return;
        }
        String key;
        synchronized (KEYS) {
            key = KEYS.computeIfAbsent(vid, PlayPages::digest);
        }
        StandInServer.reply(exchange, 200, "application/json", "{\"status\":0,\"s\":\"" + key + "\"}");
    }

    private static String digest(String vid) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(vid.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 12; i++) {
                hex.append(String.format("%02x", hash[i]));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
