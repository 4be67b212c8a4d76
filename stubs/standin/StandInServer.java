/*
 * Stand-in for the servers the app calls (its search, recommendation, album and user, configuration,
 * update and download hosts, named under placeholder hosts in the code). One HTTP server on
 * 127.0.0.1:80 (the standin.address setting may name another loopback address), to which stubs/hosts
 * (the JVM's jdk.net.hosts.file) points every host the code names.
 * Each area of endpoints is a class beside this one that routes its paths here; what they answer comes
 * from the catalogue (catalogue.json beside this file) and from the state that requests change, kept
 * in memory. Tests start it in-process; README's start command starts it too.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    public static final int PORT = 80;
    /** The loopback address it listens on: the one stubs/hosts maps the hosts to. */
    public static final String ADDRESS = System.getProperty("standin.address", "127.0.0.1");

    private static final Map<String, HttpHandler> ROUTES = new LinkedHashMap<String, HttpHandler>();
    private static HttpServer server;

    /** Starts the server once; later calls find it running. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        HttpServer created = HttpServer.create(new InetSocketAddress(InetAddress.getByName(ADDRESS), PORT), 0);
        created.createContext("/", StandInServer::dispatch);
        created.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        DownloadFiles.register();
        SuggestApi.register();
        PlayPages.register();
        Glance.register();
        Favicons.register();
        SearchApi.register();
        HomeApi.register();
        // The URL signers' key exchange: refused (a non-zero status), so the app sends its requests
        // unsigned, and no endpoint here checks a signature.
        route("/k/v1/", exchange -> reply(exchange, 200, "application/json", "{\"status\":1}"));
        created.start();
        server = created;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on " + ADDRESS + ":" + PORT);
    }

    /** Routes requests whose path starts with the prefix to the handler; the longest prefix wins. */
    static synchronized void route(String pathPrefix, HttpHandler handler) {
        ROUTES.put(pathPrefix, handler);
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        HttpHandler handler = null;
        String matched = "";
        synchronized (StandInServer.class) {
            for (Map.Entry<String, HttpHandler> entry : ROUTES.entrySet()) {
                if (path.startsWith(entry.getKey()) && entry.getKey().length() > matched.length()) {
                    matched = entry.getKey();
                    handler = entry.getValue();
                }
            }
        }
        try {
            if (handler == null) {
                reply(exchange, 404, "text/plain", "no such path: " + path);
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The query string's parameters, and for a form POST the body's too. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(exchange.getRequestMethod()) && (type == null || type.contains("form"))) {
            parseForm(new String(readBody(exchange), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        reply(exchange, status, contentType + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
