// Replacement server, altetra part: the insight tracker's event beacon and the content widget's
// recommendations and click tracking.
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET /Repo/rep.gif?&lt;event parameters&gt; keeps the event and answers a 1x1 GIF.
 * POST /public/widget/data {widgetId, user{ids{usi}, likes, dislikes}, context{categories, keywords, ...}}
 * answers {"items":[{guid, id, title, url ("http://{guid}", the location the tracker reports), image,
 * click_url}]}: the catalogue's current episodes and movies, not those the user (usi) viewed or disliked,
 * best first: the series of a viewed or liked item, then a genre named in the context, then the most
 * clicked, then the newest (at most settings.widgetItems). GET /public/widget/click[/image]/&lt;widget&gt;/&lt;guid&gt;
 * counts the click and answers a 1x1 GIF.
 */
final class Altetra implements ReplacementServer.Part {

    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
    private static final Pattern LOCATION = Pattern.compile("http://\\{([^}]+)\\}");
    private static final Pattern CLICK = Pattern.compile("/public/widget/click/(?:image/)?([^/]+)/([^/]+)");

    private final ReplacementServer server;
    private final Catalogue catalogue;
    /** the media guids each user (usi) viewed, as the tracker's events report them, and the clicks per media guid */
    final Map<String, Set<String>> viewed = new HashMap<>();
    final Map<String, Integer> clicks = new HashMap<>();

    Altetra(ReplacementServer server, Catalogue catalogue) {
        this.server = server;
        this.catalogue = catalogue;
    }

    @Override
    public boolean handle(ReplacementServer.Call call) throws IOException {
        Matcher click = CLICK.matcher(call.path);
        if (call.path.equals("/Repo/rep.gif")) {
            Matcher location = LOCATION.matcher(String.valueOf(call.param("loc")));
            if (call.param("usi") != null && location.matches()) {
                viewed.computeIfAbsent(call.param("usi"), usi -> new HashSet<>()).add(location.group(1));
            }
            call.send(200, "image/gif", GIF);
        } else if (click.matches()) {
            clicks.merge(click.group(2), 1, Integer::sum);
            call.send(200, "image/gif", GIF);
        } else if (call.path.equals("/public/widget/data")) {
            JsonObject request = call.json();
            if (request == null || !request.has("widgetId")) {
                call.json(400, ReplacementServer.object("error", "widgetId expected"));
            } else {
                call.json(200, ReplacementServer.object("items", recommend(request)));
            }
        } else {
            return false;
        }
        return true;
    }

    private JsonArray recommend(JsonObject request) throws IOException {
        JsonObject user = request.has("user") ? request.getAsJsonObject("user") : new JsonObject();
        JsonObject context = request.has("context") ? request.getAsJsonObject("context") : new JsonObject();
        String usi = user.has("ids") ? ReplacementServer.text(user.getAsJsonObject("ids"), "usi") : null;
        Set<String> viewedByUser = usi == null ? Collections.<String>emptySet() : this.viewed.getOrDefault(usi, Collections.emptySet());
        Set<String> liked = strings(user.get("likes")), disliked = strings(user.get("dislikes"));
        Set<String> series = new HashSet<>(), genres = strings(context.get("keywords"));
        liked.addAll(viewedByUser);
        for (String guid : liked) {
            JsonObject m = catalogue.mediaByGuid(guid);
            if (m != null) {
                series.add(ReplacementServer.text(m, "plmedia$seriesId"));
            }
        }
        if (context.has("categories")) {
            for (Map.Entry<String, JsonElement> c : context.getAsJsonObject("categories").entrySet()) {
                genres.add(c.getKey().toLowerCase(Locale.US));
                if (c.getValue().isJsonPrimitive()) {
                    genres.add(c.getValue().getAsString().toLowerCase(Locale.US));
                }
            }
        }
        List<JsonObject> candidates = new ArrayList<>();
        for (JsonObject m : catalogue.current("Full Episode", "Movie")) {
            String guid = ReplacementServer.text(m, "guid");
            if (!viewedByUser.contains(guid) && !disliked.contains(guid)) {
                JsonObject ranked = ReplacementServer.copy(m);
                ranked.addProperty("score", (series.contains(ReplacementServer.text(m, "plmedia$seriesId")) ? 4 : 0)
                        + (genres.contains(ReplacementServer.text(m, catalogue.ns + "$advertisingGenre").toLowerCase(Locale.US)) ? 2 : 0));
                ranked.addProperty("clicks", clicks.getOrDefault(guid, 0));
                candidates.add(ranked);
            }
        }
        ReplacementServer.sort(candidates, "score|desc,clicks|desc,pubDate|desc", catalogue::value);
        JsonArray items = new JsonArray();
        String widget = ReplacementServer.text(request, "widgetId");
        for (JsonObject m : candidates.subList(0, Math.min(candidates.size(), catalogue.settings.get("widgetItems").getAsInt()))) {
            String guid = ReplacementServer.text(m, "guid");
            items.add(ReplacementServer.object("guid", guid, "id", ReplacementServer.lastSegment(ReplacementServer.text(m, "id")),
                    "title", m.get("title"), "url", "http://{" + guid + "}", "image", m.get("plmedia$defaultThumbnailUrl"),
                    "click_url", server.url() + "/public/widget/click/" + URLEncoder.encode(widget, "UTF-8") + "/" + guid));
        }
        return items;
    }

    private static Set<String> strings(JsonElement array) {
        Set<String> set = new HashSet<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                set.add(e.getAsString().toLowerCase(Locale.US));
            }
        }
        return set;
    }
}
