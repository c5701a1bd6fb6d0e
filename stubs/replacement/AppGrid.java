// Replacement server, AppGrid part: sessions, the app's metadata (its Config), the asset map and bytes,
// application events and the application log.
package replacement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * GET /session (headers X-Application-Key, X-User-Id) gives {"sessionKey","expiration"}; the sessioned
 * calls need X-Session: GET /metadata/ and GET /asset (both with Last-Modified/ETag and 304 on
 * If-Modified-Since/If-None-Match), POST /event/log {"eventType":"START"|"QUIT"}, GET
 * /application/log/level {"logLevel"}, POST /application/log/&lt;level&gt; {code, message, dim1..4}. Asset bytes (GET /assets/&lt;name&gt;.svg|.png) and thumbnails (GET
 * /image/&lt;id&gt;/&lt;w&gt;x&lt;h&gt;.png) need no session: they are generated, one solid colour each.
 */
final class AppGrid implements ReplacementServer.Part {

    private static final List<String> LEVELS = Arrays.asList("off", "error", "warning", "info", "debug", "trace");

    private final ReplacementServer server;
    private final JsonObject data;
    private final String lastModified = DateTimeFormatter.RFC_1123_DATE_TIME.format(
            ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS));
    /** session key, its expiry (ms) */
    private final Map<String, Long> sessions = new HashMap<>();

    AppGrid(ReplacementServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    @Override
    public boolean handle(ReplacementServer.Call call) throws IOException {
        String path = call.path;
        if (path.startsWith("/assets/") || path.startsWith("/image/")) {
            image(call);
        } else if (path.equals("/session")) {
            session(call);
        } else if (!path.equals("/metadata/") && !path.equals("/asset") && !path.equals("/event/log")
                && !path.startsWith("/application/log/")) {
            return false;
        } else if (!hasSession(call)) {
            call.json(401, ReplacementServer.object("message", "Missing or expired X-Session"));
        } else if (path.equals("/metadata/")) {
            conditional(call, server.config);
        } else if (path.equals("/asset")) {
            conditional(call, data.get("assets"));
        } else if (path.equals("/event/log")) {
            String event = ReplacementServer.text(call.json(), "eventType");
            if ("START".equals(event) || "QUIT".equals(event)) {
                call.json(200, new JsonObject());
            } else {
                call.json(400, ReplacementServer.object("message", "Unknown eventType: " + event));
            }
        } else if (path.equals("/application/log/level")) {
            call.json(200, ReplacementServer.object("logLevel", data.get("logLevel")));
        } else {
            log(call, path.substring("/application/log/".length()));
        }
        return true;
    }

    private void session(ReplacementServer.Call call) throws IOException {
        // Any non-empty application key and user id get a session here, where the real service
        // rejects an unknown application key.
        if (Accounts.isEmpty(call.header("X-Application-Key")) || Accounts.isEmpty(call.header("X-User-Id"))) {
            call.json(400, ReplacementServer.object("message", "X-Application-Key and X-User-Id are required"));
            return;
        }
        String key = ReplacementServer.random(16);
        Instant expiry = Instant.now().plus(data.get("sessionMinutes").getAsLong(), ChronoUnit.MINUTES)
                .truncatedTo(ChronoUnit.SECONDS);
        sessions.put(key, expiry.toEpochMilli());
        call.json(200, ReplacementServer.object("sessionKey", key, "expiration", expiry.toString()));
    }

    private boolean hasSession(ReplacementServer.Call call) {
        Long expiry = sessions.get(call.header("X-Session"));
        return expiry != null && expiry > System.currentTimeMillis();
    }

    /** A log call needs a known level above "off", a code and a message. */
    private void log(ReplacementServer.Call call, String level) throws IOException {
        JsonObject body = call.json();
        if (LEVELS.indexOf(level) < 1 || body == null || !body.has("code") || !body.has("message")) {
            call.json(400, ReplacementServer.object("message", "Bad log call"));
            return;
        }
        // The log entry is only checked, then dropped: nothing is stored or shown, unlike the real
        // service, which records it.
        call.json(200, new JsonObject());
    }

    /** A JSON answer with its validators; 304 when the app's copy is still current. */
    private void conditional(ReplacementServer.Call call, JsonElement json) throws IOException {
        sendConditional(call, "application/json;charset=UTF-8", ReplacementServer.GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private void sendConditional(ReplacementServer.Call call, String type, byte[] bytes) throws IOException {
        String etag = '"' + sha1(bytes) + '"';
        call.addHeader("Last-Modified", lastModified).addHeader("ETag", etag);
        String sinceHeader = call.header("If-Modified-Since");
        boolean fresh = etag.equals(call.header("If-None-Match"));
        if (call.header("If-None-Match") == null && sinceHeader != null) {
            try {
                fresh = !ZonedDateTime.parse(sinceHeader, DateTimeFormatter.RFC_1123_DATE_TIME)
                        .isBefore(ZonedDateTime.parse(lastModified, DateTimeFormatter.RFC_1123_DATE_TIME));
            } catch (RuntimeException e) {
                fresh = false;
            }
        }
        call.send(fresh ? 304 : 200, type, fresh ? new byte[0] : bytes);
    }

    /** SVG for .svg names, else a PNG of about a twentieth of the size in the name (e.g. 640x360). */
    private void image(ReplacementServer.Call call) throws IOException {
        String name = ReplacementServer.lastSegment(call.path);
        // The colour comes only from the request path's hash, so each asset or thumbnail is a
        // generated solid block rather than the stored image the real service returns.
        int color = call.path.hashCode() & 0x7f7f7f;
        if (name.endsWith(".svg")) {
            String svg = String.format("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"240\" height=\"80\""
                    + " viewBox=\"0 0 240 80\"><rect width=\"240\" height=\"80\" rx=\"12\" fill=\"#%06x\"/></svg>", color);
            sendConditional(call, "image/svg+xml", svg.getBytes(StandardCharsets.UTF_8));
            return;
        }
        int width = 32, height = 18;
        String[] size = name.replaceAll("\\.[a-z]+$", "").split("x");
        if (size.length == 2 && size[0].matches("\\d+") && size[1].matches("\\d+")) {
            width = Math.max(1, Integer.parseInt(size[0]) / 20);
            height = Math.max(1, Integer.parseInt(size[1]) / 20);
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        sendConditional(call, "image/png", png.toByteArray());
    }

    private static String sha1(byte[] bytes) {
        try {
            return ReplacementServer.hex(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
