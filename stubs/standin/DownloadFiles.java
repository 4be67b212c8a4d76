/*
 * Stand-in for the download hosts' files (dl.example, download.example, dl.acme.example,
 * dl.vendor.example: StandInServer answers by path whatever the host). Each file is served with its
 * Content-Length; a "Range: bytes=a-" or "bytes=a-b" request gets 206 with Content-Range and exactly
 * those bytes (the download engine probes with "bytes=0-" and each range thread asks for its part);
 * nothing is compressed. Unknown paths get 404.
 * Files served, their content generated deterministically (java.util.Random seeded with the path's
 * String.hashCode(), so every run serves the same bytes):
 *   /mobile/player.apk        262144 bytes, the player APK that PlayerLauncher.downloadVideo fetches
 *   /mobile/update/yeelion.apk 196608 bytes, the update APK (the URL an update description names)
 *   /mobile/so/1/libstp.so    131072 bytes, the library WelcomeActivity.DownloadSoTask fetches
 * Tests add files with serve(path, content); a served file can also be set to answer without range
 * support (200 with the whole file), with an error status, or slowly (one block per delay). Each file
 * keeps the Range headers it was asked with and the bytes it has sent.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadFiles {

    private static final int BLOCK = 8192;
    private static final Map<String, Served> FILES = new ConcurrentHashMap<String, Served>();

    /** One file the server hands out, and what it was asked for. */
    public static class Served {
        public final byte[] content;
        /** false: Range headers are ignored and the whole file comes with 200 */
        public volatile boolean ranges = true;
        /** non-zero: every request is answered with this status and no body */
        public volatile int status;
        /** pause after each block of 8192 bytes sent */
        public volatile int blockDelayMillis;
        /** the Range header of each request, "" when it had none */
        public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
        public final AtomicLong bytesSent = new AtomicLong();
        /** requests still being answered */
        public final AtomicInteger open = new AtomicInteger();

        Served(byte[] content) {
            this.content = content;
        }
    }

    static void register() {
        serve("/mobile/player.apk", generated("/mobile/player.apk", 262144));
        serve("/mobile/update/yeelion.apk", generated("/mobile/update/yeelion.apk", 196608));
        serve("/mobile/so/1/libstp.so", generated("/mobile/so/1/libstp.so", 131072));
    }

    /** Serves content at path (any host) from now on, replacing what was served there. */
    public static Served serve(String path, byte[] content) {
        Served served = new Served(content);
        FILES.put(path, served);
        StandInServer.route(path, DownloadFiles::handle);
        return served;
    }

    public static Served get(String path) {
        return FILES.get(path);
    }

    public static byte[] generated(String path, int length) {
        byte[] content = new byte[length];
        new Random(path.hashCode()).nextBytes(content);
        return content;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Served file = FILES.get(exchange.getRequestURI().getPath());
        if (file == null) {
            StandInServer.reply(exchange, 404, "text/plain", "no such file");
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        file.requests.add(range == null ? "" : range);
        if (file.status != 0) {
            StandInServer.reply(exchange, file.status, "text/plain", "status " + file.status);
            return;
        }
        int length = file.content.length;
        int start = 0;
        int end = length - 1;
        int code = 200;
        if (file.ranges && range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            start = Integer.parseInt(bounds[0].trim());
            if (!bounds[1].trim().isEmpty()) {
                end = Math.min(end, Integer.parseInt(bounds[1].trim()));
            }
            if (start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                StandInServer.reply(exchange, 416, "text/plain", "");
                return;
            }
            code = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        if (file.ranges) {
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        file.open.incrementAndGet();
        try (OutputStream out = exchange.getResponseBody()) {
            exchange.sendResponseHeaders(code, end - start + 1);
            for (int at = start; at <= end; at += BLOCK) {
                int count = Math.min(BLOCK, end + 1 - at);
                out.write(file.content, at, count);
                out.flush();
                file.bytesSent.addAndGet(count);
                if (file.blockDelayMillis > 0) {
                    try {
                        Thread.sleep(file.blockDelayMillis);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        } finally {
            file.open.decrementAndGet();
        }
    }
}
