// Replacement server: stands in for the app's back ends (AppGrid, the MPX feeds, release, concurrency,
// user-data and storefront services, the app's middleware and the altetra tracker and widget). One JDK
// HttpServer on 127.0.0.1 that works on the data in stubs/data (loaded at start) and on what the app sends.
package replacement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

/** Starts on a free port of 127.0.0.1; every part answers its own paths (see each part's comment). */
public final class ReplacementServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    private final String url;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    final JsonObject config;
    final Catalogue catalogue;
    final Accounts accounts;
    private final Part[] parts;

    /** One back end: answers the calls under its paths, or returns false to pass them on. */
    interface Part {
        boolean handle(Call call) throws IOException;
    }

    private ReplacementServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        config = load("config.json").getAsJsonObject();
        catalogue = new Catalogue(this, load("catalogue.json").getAsJsonObject());
        accounts = new Accounts(this, load("users.json").getAsJsonObject());
        parts = new Part[] { new AppGrid(this, load("appgrid.json").getAsJsonObject()), catalogue,
                new Playback(this, catalogue, accounts), accounts, new UserData(this, accounts),
                new Storefront(this, accounts), new Altetra(this, catalogue) };
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
    }

    /** 127.0.0.1, a free port, data loaded fresh from stubs/data. */
    public static ReplacementServer start() throws IOException {
        ReplacementServer server = new ReplacementServer();
        server.http.start();
        return server;
    }

    /** e.g. http://127.0.0.1:41234 */
    public String url() {
        return url;
    }

    /** Method, path, query and body of each request received under the prefix, in order. */
    public List<String> requests(String pathPrefix) {
        List<String> found = new ArrayList<>();
        synchronized (requests) {
            for (String request : requests) {
                if (request.substring(request.indexOf(' ') + 1).startsWith(pathPrefix)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange);
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(call.method + " " + call.path + (query == null ? "" : "?" + decode(query))
                    + (call.body.isEmpty() ? "" : " " + call.body));
            synchronized (this) {
                for (Part part : parts) {
                    if (part.handle(call)) {
                        return;
                    }
                }
            }
            call.send(404, "text/plain", ("No such resource: " + call.path).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** A data file as JSON, with this server's own URL in place of {{server}}. */
    private JsonElement load(String name) throws IOException {
        Path file = Paths.get(System.getProperty("user.dir"), "stubs", "data", name);
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        return new JsonParser().parse(text.replace("{{server}}", url));
    }

    // ---------------------------------------------------------------------------------------
    // Small helpers shared by the parts

    /** Random bytes in hex, e.g. random(8) gives 16 hex digits. */
    static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte x : bytes) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** The part after the last "/", e.g. ".../Media/1101" gives "1101". */
    static String lastSegment(String id) {
        return id == null ? null : id.substring(id.lastIndexOf('/') + 1);
    }

    /** Two ids of one object: the same last path segment. */
    static boolean sameId(String a, String b) {
        return a != null && b != null && lastSegment(a).equals(lastSegment(b));
    }

    static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(o.toString()).getAsJsonObject();
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject object(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v == null ? null : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement item : items) {
            a.add(item);
        }
        return a;
    }

    /** An MPX-style page: {startIndex, itemsPerPage, entryCount, entries}. */
    static JsonObject page(List<JsonObject> entries, int startIndex, int itemsPerPage) {
        return object("startIndex", startIndex, "itemsPerPage", itemsPerPage, "entryCount", entries.size(),
                "entries", array(entries));
    }

    static JsonObject exception(int code, String title, String description) {
        return object("isException", true, "responseCode", code, "title", title, "description", description);
    }

    /**
     * Sorts in place by an MPX sort, e.g. "title|asc,pubDate|desc" ("|asc" is the default). The
     * resolver finds a field's value in an entry; numbers compare as numbers, entries without the
     * field go last.
     */
    static void sort(List<JsonObject> entries, String spec, BiFunction<JsonObject, String, JsonElement> resolver) {
        Comparator<JsonObject> order = null;
        for (String part : spec.split(",")) {
            String[] fieldAndWay = part.trim().split("\\|");
            boolean desc = fieldAndWay.length > 1 && fieldAndWay[1].trim().equalsIgnoreCase("desc");
            Comparator<JsonObject> byField = (a, b) -> compare(resolver.apply(a, fieldAndWay[0]),
                    resolver.apply(b, fieldAndWay[0]), desc);
            order = order == null ? byField : order.thenComparing(byField);
        }
        if (order != null) {
            entries.sort(order);
        }
    }

    private static int compare(JsonElement a, JsonElement b, boolean desc) {
        boolean noA = a == null || !a.isJsonPrimitive(), noB = b == null || !b.isJsonPrimitive();
        if (noA || noB) {
            return noA == noB ? 0 : noA ? 1 : -1;
        }
        int c = a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber()
                ? Double.compare(a.getAsDouble(), b.getAsDouble())
                : a.getAsString().compareToIgnoreCase(b.getAsString());
        return desc ? -c : c;
    }

    /** One request: its parameters (query and form body), body, headers and cookies, and the answer. */
    static final class Call {
        final String method;
        final String path;
        final String body;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        private final HttpExchange exchange;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            addParams(exchange.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                addParams(body);
            }
        }

        private void addParams(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                params.computeIfAbsent(name, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        String param(String name) {
            List<String> values = params.get(name);
            return values == null ? null : values.get(0);
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A cookie of the Cookie header (plain or quoted, $-attributes skipped). */
        String cookie(String name) {
            for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
                for (String part : header.split("[;,]")) {
                    int eq = part.indexOf('=');
                    if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                        return part.substring(eq + 1).trim().replace("\"", "");
                    }
                }
            }
            return null;
        }

        /** The body as a JSON object, or null when it is none. */
        JsonObject json() {
            try {
                JsonElement e = new JsonParser().parse(body);
                return e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        /**
         * The JDK's server would send "Set-cookie"; a phone's HTTP client finds a header in any case,
         * the JVM's header map only as written, so the name goes out as given (needs the pom's
         * --add-opens for jdk.httpserver).
         */
        @SuppressWarnings("unchecked")
        Call addHeader(String name, String value) {
            try {
                java.lang.reflect.Field map = com.sun.net.httpserver.Headers.class.getDeclaredField("map");
                map.setAccessible(true);
                ((Map<String, List<String>>) map.get(exchange.getResponseHeaders()))
                        .computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        void send(int status, String type, byte[] bytes) throws IOException {
            if (type != null) {
                addHeader("Content-Type", type);
            }
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        void json(int status, JsonElement json) throws IOException {
            send(status, "application/json;charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }
    }
}
