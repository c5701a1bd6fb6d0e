// Replacement server, MPX release and concurrency part: the SMIL release of each media's public URL, the
// stream lock taken on it, its heartbeat and unlock, and the media files.
package replacement;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET /s/&lt;media-acct-pid&gt;/&lt;media id&gt; is a media's public URL, as is /s/&lt;its "release" in the data&gt;:
 * <ul>
 * <li>with format=SMIL: the release as SMIL (200); an unknown media, or a paid media without the auth token
 * of a user with an active contract, answers the SMIL error form (200, exception InvalidMediaId/404 or
 * Unauthorized/403).
 * <li>with format=JSON: the release as JSON, {"release": {title, defaultThumbnailUrl}} (404 or 403 without one).
 * <li>without format (the app's lock request, auth and clientId): 302 to the media file. With a valid
 * auth token it also takes a stream lock for the user and clientId and sets the cookies
 * LockControl_&lt;id&gt;="heartbeatSeconds=..&amp;updateURL=..&amp;unlockURL=..",
 * LockEncr_&lt;id&gt;="_encryptedLock=..&amp;id=..", LockId_&lt;id&gt;="id=..&amp;sequenceToken=..". A user holds at most
 * maxStreams locks (a client's new lock replaces its old one; locks without a heartbeat for three periods
 * lapse): one more answers 403 ConcurrencyLimitViolation without cookies. Unknown media: 404; paid media
 * without entitlement: 403.
 * </ul>
 * GET /concurrency/web/Concurrency/update?_clientId&amp;_id&amp;_sequenceToken&amp;_encryptedLock gives
 * {"updateResponse":{id, sequenceToken, encryptedLock}} with new token and lock; /unlock (same
 * parameters) gives {"unlockResponse":{"success":true}}; a lapsed or unknown lock, or wrong values, 403.
 * GET /media/&lt;name&gt;.mp4 gives a small MPEG-4 header.
 */
final class Playback implements ReplacementServer.Part {

    private static final byte[] MP4 = { 0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm' };
    private static final Pattern RELEASE = Pattern.compile("/s/([^/]+)/([^/]+)");

    private final ReplacementServer server;
    private final Catalogue catalogue;
    private final Accounts accounts;
    private final int heartbeat;
    /** lock id -> [user e-mail, clientId, sequenceToken, encryptedLock, media id, last heartbeat (ms)] */
    final Map<String, Object[]> locks = new LinkedHashMap<>();

    Playback(ReplacementServer server, Catalogue catalogue, Accounts accounts) {
        this.server = server;
        this.catalogue = catalogue;
        this.accounts = accounts;
        heartbeat = catalogue.settings.get("heartbeatSeconds").getAsInt();
    }

    @Override
    public boolean handle(ReplacementServer.Call call) throws IOException {
        Matcher release = RELEASE.matcher(call.path);
        if (call.path.startsWith("/media/")) {
            call.send(200, "video/mp4", MP4);
        } else if (call.path.startsWith("/concurrency/web/Concurrency/")) {
            heartbeat(call, call.path.endsWith("/unlock"));
        } else if (!release.matches()) {
            return false;
        } else {
            JsonObject media = catalogue.pid.equals(release.group(1)) ? catalogue.media.get(release.group(2))
                    : catalogue.releases.get(release.group(1) + "/" + release.group(2));
            JsonObject user = accounts.userByToken(call.param("auth"));
            boolean allowed = media != null && (media.get(catalogue.ns + "$freeContent").getAsBoolean()
                    || user != null && accounts.entitled(user));
            if ("SMIL".equalsIgnoreCase(call.param("format"))) {
                smil(call, media, allowed);
            } else if (call.param("format") != null) { // the release's JSON form, no lock
                call.json(allowed ? 200 : media == null ? 404 : 403, ReplacementServer.object("release", allowed
                        ? ReplacementServer.object("title", media.get("title"), "defaultThumbnailUrl", media.get("plmedia$defaultThumbnailUrl"))
                        : null));
            } else if (!allowed) {
                call.send(media == null ? 404 : 403, "text/plain", (media == null ? "No such media" : "Not entitled")
                        .getBytes(StandardCharsets.UTF_8));
            } else {
                lock(call, media, user);
            }
        }
        return true;
    }

    private void smil(ReplacementServer.Call call, JsonObject media, boolean allowed) throws IOException {
        String body;
        if (allowed) {
            JsonObject content = media.getAsJsonArray("media$content").get(0).getAsJsonObject();
            long ms = Math.round(content.get("plfile$duration").getAsDouble() * 1000);
            body = "<head><meta name=\"title\" content=\"" + xml(media, "title") + "\"/></head><body><seq><video src=\""
                    + xml(content, "plfile$url") + "\" title=\"" + xml(media, "title") + "\" abstract=\"" + xml(media, "description")
                    + "\" dur=\"" + ms + "ms\" guid=\"" + xml(media, "guid") + "\" type=\"video/mp4\"/></seq></body>";
        } else {
            String exception = media == null ? "InvalidMediaId" : "Unauthorized";
            String message = media == null ? "The requested media does not exist" : "This media needs a subscription";
            body = "<head><meta name=\"title\" content=\"Invalid\"/></head><body><seq><ref src=\"" + server.url()
                    + "/media/Unavailable.mp4\" title=\"Invalid\" abstract=\"" + message + "\">"
                    + "<param name=\"isException\" value=\"true\"/><param name=\"exception\" value=\"" + exception + "\"/>"
                    + "<param name=\"responseCode\" value=\"" + (media == null ? 404 : 403) + "\"/></ref></seq></body>";
        }
        call.send(200, "application/smil+xml;charset=UTF-8", ("<smil xmlns=\"http://www.w3.org/2005/SMIL21/Language\">"
                + body + "</smil>").getBytes(StandardCharsets.UTF_8));
    }

    private void lock(ReplacementServer.Call call, JsonObject media, JsonObject user) throws IOException {
        String clientId = call.param("clientId");
        if (user != null && clientId != null) {
            String email = ReplacementServer.text(user, "email");
            List<String> held = new ArrayList<>();
            for (Map.Entry<String, Object[]> entry : new ArrayList<>(locks.entrySet())) {
                Object[] lock = entry.getValue();
                if (lapsed(lock) || email.equals(lock[0]) && clientId.equals(lock[1])) {
                    locks.remove(entry.getKey());
                } else if (email.equals(lock[0])) {
                    held.add(entry.getKey());
                }
            }
            int max = user.has("maxStreams") ? user.get("maxStreams").getAsInt() : 1;
            if (held.size() >= max) {
                call.json(403, ReplacementServer.exception(403, "ConcurrencyLimitViolation",
                        "At most " + max + " streams at a time"));
                return;
            }
            String id = ReplacementServer.random(8), sequence = ReplacementServer.random(8), encrypted = ReplacementServer.random(16);
            locks.put(id, new Object[] { email, clientId, sequence, encrypted, ReplacementServer.text(media, "guid"),
                    System.currentTimeMillis() });
            String base = server.url() + "/concurrency";
            call.addHeader("Set-Cookie", "LockControl_" + id + "=\"heartbeatSeconds=" + heartbeat + "&updateURL=" + base
                    + "&unlockURL=" + base + "\"; Path=/");
            call.addHeader("Set-Cookie", "LockEncr_" + id + "=\"_encryptedLock=" + encrypted + "&id=" + id + "\"; Path=/");
            call.addHeader("Set-Cookie", "LockId_" + id + "=\"id=" + id + "&sequenceToken=" + sequence + "\"; Path=/");
        }
        call.addHeader("Location", ReplacementServer.text(media.getAsJsonArray("media$content").get(0).getAsJsonObject(), "plfile$url"));
        call.send(302, null, new byte[0]);
    }

    private void heartbeat(ReplacementServer.Call call, boolean unlock) throws IOException {
        Object[] lock = locks.get(call.param("_id"));
        if (lock == null || lapsed(lock) || !lock[1].equals(call.param("_clientId")) || !lock[2].equals(call.param("_sequenceToken"))
                || !lock[3].equals(call.param("_encryptedLock"))) {
            call.json(403, ReplacementServer.exception(403, "InvalidLock", "No such lock, or it lapsed"));
        } else if (unlock) {
            locks.remove(call.param("_id"));
            call.json(200, ReplacementServer.object("unlockResponse", ReplacementServer.object("success", true)));
        } else {
            lock[2] = ReplacementServer.random(8);
            lock[3] = ReplacementServer.random(16);
            lock[5] = System.currentTimeMillis();
            call.json(200, ReplacementServer.object("updateResponse", ReplacementServer.object(
                    "id", call.param("_id"), "sequenceToken", lock[2], "encryptedLock", lock[3])));
        }
    }

    private boolean lapsed(Object[] lock) {
        return (Long) lock[5] + 3000L * heartbeat < System.currentTimeMillis();
    }

    private static String xml(JsonObject o, String key) {
        String s = ReplacementServer.text(o, key);
        return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
