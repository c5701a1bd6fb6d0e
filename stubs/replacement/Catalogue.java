// Replacement server, MPX feed part: the catalogue of stubs/data/catalogue.json as media, program-availability
// and tv-season entries, and the feeds that select, sort and page them.
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.accedo.nbcu.domain.theplatform.Media;

/**
 * GET /feed/f/&lt;media-acct-pid&gt;/&lt;collection&gt; and /feed.entertainment.tv/f/&lt;pid&gt;/&lt;collection&gt;: the
 * collection names are the paths of the Config's collection[].value; a collection's type picks its
 * entries (media or ramp: media; program-avail or program: program availabilities; tvseason: seasons).
 * Parameters: byGuid, byId, bySeriesId, byProgramId, byTvSeasonId, byProgramType and any other
 * by&lt;Field&gt; (values "|"-separated, ids compared by their last segment), byCustomValue
 * {field}{a|b},{field2}{c}, byRatings a|b (unrated counts as "nr"), byAvailability from~to (yyyy-MM-dd),
 * q (title, description, show), sort f|asc,g|desc (":f" is a custom field), range a-b (1-based),
 * count=true (adds totalResults), maxMedia (per program availability), fields (":f" custom, "a.b"
 * keeps b inside a), form json|cjson (cjson drops the standard pl*$ and media$ prefixes).
 */
final class Catalogue implements ReplacementServer.Part {

    private static final Pattern FEED = Pattern.compile("/feed(\\.entertainment\\.tv)?/f/([^/]+)/([^/]+)");
    private static final Pattern CLAUSE = Pattern.compile("\\{([^}]*)\\}\\{([^}]*)\\}");

    /** The custom field namespace of the app's Media model, e.g. "ns$programmingType". */
    final String ns = namespace(Media.class, "programmingType");

    private final ReplacementServer server;
    final JsonObject settings;
    /** by data id ("1101") */
    final Map<String, JsonObject> media = new LinkedHashMap<>();
    /** A release's own public URL path, "&lt;pid&gt;/&lt;release id&gt;", to its media (the data's "release"). */
    final Map<String, JsonObject> releases = new LinkedHashMap<>();
    private final List<JsonObject> programs = new ArrayList<>();
    private final List<JsonObject> seasons = new ArrayList<>();
    final String pid;
    private final String base;

    Catalogue(ReplacementServer server, JsonObject data) {
        this.server = server;
        this.settings = data.getAsJsonObject("settings");
        base = server.url() + "/data/";
        pid = server.config.getAsJsonObject("mpx").get("media-acct-pid").getAsString();
        Map<String, JsonObject> series = new LinkedHashMap<>();
        for (JsonElement s : data.getAsJsonArray("series")) {
            series.put(ReplacementServer.text(s.getAsJsonObject(), "key"), s.getAsJsonObject());
        }
        for (JsonElement m : data.getAsJsonArray("media")) {
            JsonObject item = m.getAsJsonObject(), entry = mediaEntry(item, series);
            media.put(ReplacementServer.lastSegment(ReplacementServer.text(entry, "id")), entry);
            if (item.has("release")) {
                releases.put(ReplacementServer.text(item, "release"), entry);
            }
        }
        for (JsonObject s : series.values()) {
            programs.add(seriesProgram(s));
        }
        for (JsonObject m : media.values()) {
            String type = ReplacementServer.text(m, ns + "$programmingType");
            if ("Full Episode".equals(type) || "Movie".equals(type)) {
                programs.add(program(m));
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // The entries, built from the compact data

    private JsonObject mediaEntry(JsonObject data, Map<String, JsonObject> seriesByKey) {
        String id = ReplacementServer.text(data, "id"), guid = ReplacementServer.text(data, "guid");
        String type = ReplacementServer.text(data, "type");
        JsonObject series = seriesByKey.get(ReplacementServer.text(data, "series"));
        String rating = inherited(data, series, "rating", "nr"), genre = inherited(data, series, "genre", "");
        // Every media entry gets a generated 640x360 thumbnail on this server rather than artwork
        // from the data.
        String thumb = server.url() + "/image/" + guid + "/640x360.png";
        long date = millis(ReplacementServer.text(data, "date"));
        JsonObject content = ReplacementServer.object("plfile$url", server.url() + "/media/" + id + ".mp4",
                "plfile$duration", data.get("duration").getAsDouble(), "plfile$format", "MPEG4", "plfile$contentType", "video");
        if ("Marquee".equals(type)) {
            content = ReplacementServer.object("plfile$streamingUrl", server.url() + "/image/" + guid + "/1280x720.png",
                    "plfile$format", "PNG", "plfile$contentType", "image");
        }
        JsonObject entry = ReplacementServer.object("id", base + "Media/" + id, "guid", guid,
                "title", data.get("title"), "author", "", "description", data.get("description"),
                "pubDate", date, "added", date,
                "media$availableDate", date, "media$expirationDate", data.has("expires") ? millis(ReplacementServer.text(data, "expires")) : 0,
                "plmedia$defaultThumbnailUrl", thumb,
                "media$thumbnails", list(ReplacementServer.object("plfile$url", thumb, "plfile$width", 640,
                        "plfile$height", 360, "plfile$format", "PNG", "plfile$contentType", "image",
                        "plfile$assetTypes", strings("thumbnail"))),
                "media$content", list(content),
                "media$ratings", list(ReplacementServer.object("rating", rating, "scheme",
                        rating.startsWith("tv-") ? "urn:v-chip" : "urn:mpaa", "subRatings", new JsonArray())),
                "media$credits", credits(data.has("credits") || series == null ? data.getAsJsonArray("credits")
                        : series.getAsJsonArray("credits"), "media$role", "media$value"),
                "media$categories", list(ReplacementServer.object("media$name", genre, "media$scheme", "genre", "media$label", genre)),
                "plmedia$publicUrl", server.url() + "/s/" + pid + "/" + id,
                "plmedia$seriesId", data.has("series") ? base + "Program/" + ReplacementServer.text(data, "series") : "",
                "plmedia$programId", base + "Program/" + (data.has("program") ? ReplacementServer.text(data, "program") : guid));
        custom(entry, "show", series != null ? series.get("title") : data.get("title"));
        custom(entry, "episodeNumber", data.has("episode") ? data.get("episode") : null);
        custom(entry, "seasonNumber", data.has("season") ? data.get("season") : null);
        custom(entry, "shortTitle", data.get("title"));
        custom(entry, "originalAirdate", date);
        custom(entry, "programmingType", type);
        custom(entry, "advertisingGenre", genre);
        custom(entry, "freeContent", data.has("free") && data.get("free").getAsBoolean());
        if (data.has("cta")) {
            custom(entry, "marqueeCallToAction", data.get("cta"));
            custom(entry, "marqueeURL", data.get("link"));
        }
        return entry;
    }

    /** The media's own value, else its series', else the fallback. */
    private static String inherited(JsonObject data, JsonObject series, String key, String fallback) {
        String value = data.has(key) || series == null ? ReplacementServer.text(data, key) : ReplacementServer.text(series, key);
        return value == null ? fallback : value;
    }

    /** A series' availability: its full episodes as its media; free when one of them is. */
    private JsonObject seriesProgram(JsonObject s) {
        String key = ReplacementServer.text(s, "key");
        List<JsonObject> episodes = new ArrayList<>();
        for (JsonObject m : media.values()) {
            if ((base + "Program/" + key).equals(ReplacementServer.text(m, "plmedia$seriesId"))
                    && "Full Episode".equals(ReplacementServer.text(m, ns + "$programmingType"))) {
                episodes.add(m);
                int season = m.get(ns + "$seasonNumber").getAsInt();
                if (!seasonKnown(key, season)) {
                    seasons.add(ReplacementServer.object("id", base + "TvSeason/" + key + "-" + season,
                            "guid", key + "-" + season, "title", "Season " + season,
                            "description", s.get("title").getAsString() + ", season " + season,
                            "pltvseason$seriesId", base + "Program/" + key, "pltvseason$seriesTitle", s.get("title"),
                            "pltvseason$tvSeasonNumber", season,
                            "pltvseason$startYear", yearOf(m), "pltvseason$endYear", yearOf(m),
                            "pltvseason$thumbnails", new JsonObject(), "pltvseason$credits", new JsonArray()));
                }
            }
        }
        ReplacementServer.sort(episodes, ":seasonNumber,:episodeNumber", this::value);
        JsonObject p = programBase(key, s, "series", episodes, "series-thumb");
        p.addProperty("plprogram$seriesId", base + "Program/" + key);
        custom(p, "show", s.get("title"));
        custom(p, "programmingType", "Series");
        custom(p, "advertisingGenre", s.get("genre"));
        boolean free = false;
        for (JsonObject m : episodes) {
            free |= m.get(ns + "$freeContent").getAsBoolean();
        }
        custom(p, "freeContent", free);
        return p;
    }

    /** An episode's or a movie's availability: the program of that one media. */
    private JsonObject program(JsonObject m) {
        boolean movie = "Movie".equals(ReplacementServer.text(m, ns + "$programmingType"));
        String key = ReplacementServer.lastSegment(ReplacementServer.text(m, "plmedia$programId"));
        JsonObject p = programBase(key, m, movie ? "movie" : "episode", Arrays.asList(m), movie ? "film-thumb" : "episode-thumb");
        if (!movie) {
            String series = ReplacementServer.text(m, "plmedia$seriesId");
            int season = m.get(ns + "$seasonNumber").getAsInt();
            p.addProperty("plprogram$seriesId", series);
            p.addProperty("plprogram$tvSeasonId", base + "TvSeason/" + ReplacementServer.lastSegment(series) + "-" + season);
            p.addProperty("plprogram$tvSeasonNumber", season);
            p.addProperty("plprogram$tvSeasonEpisodeNumber", m.get(ns + "$episodeNumber").getAsInt());
        }
        for (Map.Entry<String, JsonElement> field : m.entrySet()) {
            if (field.getKey().startsWith(ns + "$")) {
                p.add(field.getKey(), field.getValue());
            }
        }
        return p;
    }

    private JsonObject programBase(String key, JsonObject source, String type, List<JsonObject> medias, String thumbType) {
        String first = medias.isEmpty() ? "" : ReplacementServer.text(medias.get(0), "plmedia$publicUrl");
        List<JsonObject> summaries = new ArrayList<>();
        for (JsonObject m : medias) {
            JsonObject thumb = m.getAsJsonArray("media$thumbnails").get(0).getAsJsonObject();
            summaries.add(ReplacementServer.object("pl$id", m.get("id"), "pl$guid", m.get("guid"), "pl$title", m.get("title"),
                    "plmedia$publicUrl", m.get("plmedia$publicUrl"), "plmedia$programId", m.get("plmedia$programId"),
                    "plmedia$defaultThumbnailUrl", m.get("plmedia$defaultThumbnailUrl"),
                    "media$ratings", m.get("media$ratings"), "media$content", m.get("media$content"),
                    "media$thumbnails", list(ReplacementServer.object("plfile$streamingUrl", thumb.get("plfile$url"),
                            "plfile$format", "PNG", "plfile$width", 640, "plfile$height", 360,
                            "plfile$assetTypes", strings("thumbnail")))));
        }
        String rating = medias.isEmpty() ? "nr"
                : ReplacementServer.text(medias.get(0).getAsJsonArray("media$ratings").get(0).getAsJsonObject(), "rating");
        long date = medias.isEmpty() ? 0 : medias.get(medias.size() - 1).get("pubDate").getAsLong();
        JsonObject thumbnails = new JsonObject();
        thumbnails.add("Original-1688x3000", ReplacementServer.object("plprogram$url",
                server.url() + "/image/" + key + "/1688x3000.png", "plprogram$assetTypes", strings(thumbType)));
        thumbnails.add("Landscape-1280x720", ReplacementServer.object("plprogram$url",
                server.url() + "/image/" + key + "/1280x720.png", "plprogram$assetTypes", strings("landscape")));
        return ReplacementServer.object("id", base + "Program/" + key, "guid", key, "title", source.get("title"),
                "description", source.get("description"), "plprogram$programType", type,
                "plprogram$shortDescription", source.get("description"),
                "plprogram$pubDate", Instant.ofEpochMilli(medias.isEmpty() ? 0 : medias.get(0).get("pubDate").getAsLong()).toString(),
                "plprogram$lastPubDate", Instant.ofEpochMilli(date).toString(),
                "plprogram$ratings", list(ReplacementServer.object("plprogram$rating", rating,
                        "plprogram$scheme", rating.startsWith("tv-") ? "urn:v-chip" : "urn:mpaa")),
                "plprogram$credits", credits(creditNames(source), "plprogram$creditType", "plprogram$personName"),
                "plprogram$thumbnails", thumbnails,
                "plprogramavailability$programId", base + "Program/" + key,
                "plprogramavailability$defaultThumbnailUrl", server.url() + "/image/" + key + "/1280x720.png",
                "plprogramavailability$publicUrl", first,
                "plprogramavailability$media", ReplacementServer.array(summaries));
    }

    private boolean seasonKnown(String series, int number) {
        for (JsonObject s : seasons) {
            if (s.get("guid").getAsString().equals(series + "-" + number)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray credits(JsonArray names, String roleKey, String nameKey) {
        JsonArray credits = new JsonArray();
        for (JsonElement name : names == null ? new JsonArray() : names) {
            credits.add(ReplacementServer.object(roleKey, "actor", nameKey, name));
        }
        return credits;
    }

    /** A series' credit names, or those of a media entry's credits. */
    private static JsonArray creditNames(JsonObject source) {
        if (source.has("credits")) {
            return source.getAsJsonArray("credits");
        }
        JsonArray names = new JsonArray();
        for (JsonElement credit : source.getAsJsonArray("media$credits")) {
            names.add(credit.getAsJsonObject().get("media$value"));
        }
        return names;
    }

    private void custom(JsonObject entry, String field, Object value) {
        if (value != null) {
            entry.add(ns + "$" + field, ReplacementServer.object("v", value).get("v"));
        }
    }

    // ---------------------------------------------------------------------------------------
    // The feeds

    @Override
    public boolean handle(ReplacementServer.Call call) throws IOException {
        Matcher m = FEED.matcher(call.path);
        if (!m.matches()) {
            return false;
        }
        JsonObject collection = collection(m.group(3));
        if (!m.group(2).equals(pid) || collection == null) {
            call.json(404, ReplacementServer.exception(404, "ObjectNotFoundException",
                    "No feed " + m.group(2) + "/" + m.group(3)));
            return true;
        }
        String type = ReplacementServer.text(collection, "type");
        List<JsonObject> source = type.equals("tvseason") ? seasons
                : type.equals("program-avail") || type.equals("program") ? programs : new ArrayList<>(media.values());
        call.json(200, feed(source, call, ReplacementServer.text(collection, "title")));
        return true;
    }

    /** The first Config collection whose value's path is the name. */
    private JsonObject collection(String name) {
        for (JsonElement c : server.config.getAsJsonArray("collection")) {
            String value = ReplacementServer.text(c.getAsJsonObject(), "value");
            if (value != null && value.split("\\?")[0].equals(name)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    /** Selects, sorts, pages and shapes the entries as the parameters ask. */
    JsonObject feed(List<JsonObject> source, ReplacementServer.Call call, String title) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject entry : source) {
            if (matches(entry, call.params)) {
                entries.add(entry);
            }
        }
        // a sort chosen on screen follows the collection's own, and wins
        List<String> sorts = call.params.get("sort");
        String sort = sorts == null ? null : sorts.get(sorts.size() - 1);
        if (sort != null) {
            ReplacementServer.sort(entries, sort, this::value);
        }
        int total = entries.size(), start = 1, end = total;
        String range = call.param("range");
        if (range != null && range.matches("\\d*-\\d*")) {
            String[] bounds = range.split("-", -1);
            start = Math.max(1, bounds[0].isEmpty() ? 1 : Integer.parseInt(bounds[0]));
            end = bounds[1].isEmpty() ? total : Integer.parseInt(bounds[1]);
        }
        List<JsonObject> pageEntries = new ArrayList<>(entries.subList(Math.min(start - 1, total),
                Math.max(Math.min(start - 1, total), Math.min(end, total))));
        String maxMedia = call.param("maxMedia");
        String fields = call.param("fields");
        boolean compact = "cjson".equals(call.param("form"));
        List<JsonObject> shaped = new ArrayList<>();
        for (JsonObject entry : pageEntries) {
            entry = ReplacementServer.copy(entry);
            JsonArray availabilityMedia = entry.getAsJsonArray("plprogramavailability$media");
            if (maxMedia != null && availabilityMedia != null) {
                while (availabilityMedia.size() > Integer.parseInt(maxMedia)) {
                    availabilityMedia.remove(availabilityMedia.size() - 1);
                }
            }
            entry = fields == null ? entry : project(entry, fields);
            shaped.add(compact ? (JsonObject) compact(entry) : entry);
        }
        JsonObject feed = ReplacementServer.page(shaped, start, range == null ? shaped.size() : Math.max(0, end - start + 1));
        feed.addProperty("title", title);
        if ("true".equals(call.param("count"))) {
            feed.addProperty("totalResults", total);
        }
        return feed;
    }

    private boolean matches(JsonObject entry, Map<String, List<String>> params) {
        for (Map.Entry<String, List<String>> param : params.entrySet()) {
            String name = param.getKey();
            for (String value : param.getValue()) {
                boolean ok;
                if (name.equals("byCustomValue")) {
                    ok = customValues(entry, value);
                } else if (name.equals("byAvailability")) {
                    ok = available(entry, value);
                } else if (name.equals("byRatings")) {
                    ok = anyOf(value, rating(entry), false);
                } else if (name.equals("q")) {
                    ok = search(entry, value.replace("\"", "").toLowerCase(Locale.US));
                } else if (name.startsWith("by") && name.length() > 2) {
                    JsonElement v = value(entry, Character.toLowerCase(name.charAt(2)) + name.substring(3));
                    ok = v != null && v.isJsonPrimitive() && anyOf(value, v.getAsString(), true);
                } else {
                    ok = true;
                }
                if (!ok) {
                    return false;
                }
            }
        }
        return true;
    }

    /** {field}{a|b},{field2}{c}: every clause holds. */
    private boolean customValues(JsonObject entry, String clauses) {
        Matcher m = CLAUSE.matcher(clauses);
        while (m.find()) {
            JsonElement v = entry.get(ns + "$" + m.group(1));
            if (v == null || !v.isJsonPrimitive() || !anyOf(m.group(2), v.getAsString(), false)) {
                return false;
            }
        }
        return true;
    }

    /** Media whose availability window meets the from~to days; entries without one always pass. */
    private boolean available(JsonObject entry, String range) {
        if (!entry.has("media$availableDate")) {
            return true;
        }
        String[] fromTo = range.split("~", -1);
        long from = fromTo[0].isEmpty() ? Long.MIN_VALUE : millis(fromTo[0]);
        long to = fromTo.length < 2 || fromTo[1].isEmpty() ? Long.MAX_VALUE : millis(fromTo[1]) + 86_399_999L;
        long start = entry.get("media$availableDate").getAsLong(), end = entry.get("media$expirationDate").getAsLong();
        return start <= to && (end == 0 || end >= from);
    }

    private boolean search(JsonObject entry, String q) {
        for (String key : new String[] { "title", "description", ns + "$show" }) {
            String text = ReplacementServer.text(entry, key);
            if (text != null && text.toLowerCase(Locale.US).contains(q)) {
                return true;
            }
        }
        return false;
    }

    static String rating(JsonObject entry) {
        JsonArray ratings = entry.getAsJsonArray("media$ratings");
        if (ratings != null && ratings.size() > 0) {
            return ReplacementServer.text(ratings.get(0).getAsJsonObject(), "rating");
        }
        ratings = entry.getAsJsonArray("plprogram$ratings");
        return ratings != null && ratings.size() > 0
                ? ReplacementServer.text(ratings.get(0).getAsJsonObject(), "plprogram$rating") : "nr";
    }

    /** Whether the value is one of the "|"-separated choices (ignoring case; ids by last segment). */
    private static boolean anyOf(String choices, String value, boolean ids) {
        for (String choice : choices.split("\\|")) {
            String wanted = ids ? ReplacementServer.lastSegment(choice) : choice, actual = ids ? ReplacementServer.lastSegment(value) : value;
            if (wanted.trim().equalsIgnoreCase(actual.trim())) {
                return true;
            }
        }
        return false;
    }

    /** A field of an entry: ":f" is the custom f; else the key itself or the one ending in "$f". */
    JsonElement value(JsonObject entry, String field) {
        String key = key(entry, field);
        return key == null ? null : entry.get(key);
    }

    private String key(JsonObject entry, String field) {
        if (field.startsWith(":")) {
            return ns + "$" + field.substring(1);
        }
        if (entry.has(field)) {
            return field;
        }
        for (Map.Entry<String, JsonElement> e : entry.entrySet()) {
            if (e.getKey().endsWith("$" + field)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** Keeps the listed fields; "a.b" keeps a with only b inside (a alone keeps all of a). */
    private JsonObject project(JsonObject entry, String fields) {
        Map<String, Set<String>> keep = new LinkedHashMap<>();
        for (String f : fields.split(",")) {
            String[] path = f.trim().split("\\.", 2);
            String key = key(entry, path[0]);
            if (key != null) {
                keep.computeIfAbsent(key, k -> new HashSet<>()).add(path.length > 1 ? path[1] : "*");
            }
        }
        JsonObject projected = new JsonObject();
        for (Map.Entry<String, Set<String>> k : keep.entrySet()) {
            JsonElement v = entry.get(k.getKey());
            if (v != null) {
                projected.add(k.getKey(), k.getValue().contains("*") ? v : inner(v, k.getValue()));
            }
        }
        return projected;
    }

    private JsonElement inner(JsonElement v, Set<String> subfields) {
        if (v.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement item : v.getAsJsonArray()) {
                a.add(inner(item, subfields));
            }
            return a;
        }
        if (!v.isJsonObject()) {
            return v;
        }
        JsonObject o = new JsonObject();
        for (String sub : subfields) {
            String key = key(v.getAsJsonObject(), sub);
            if (key != null) {
                o.add(key, v.getAsJsonObject().get(key));
            }
        }
        return o;
    }

    /** cjson: the standard namespace prefixes (pl*$, media$) dropped at every level. */
    private static JsonElement compact(JsonElement v) {
        if (v.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement item : v.getAsJsonArray()) {
                a.add(compact(item));
            }
            return a;
        }
        if (!v.isJsonObject()) {
            return v;
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet()) {
            String key = e.getKey();
            int dollar = key.indexOf('$');
            String prefix = dollar < 0 ? "" : key.substring(0, dollar);
            o.add(prefix.startsWith("pl") || prefix.equals("media") ? key.substring(dollar + 1) : key, compact(e.getValue()));
        }
        return o;
    }

    // ---------------------------------------------------------------------------------------

    JsonObject mediaByGuid(String guid) {
        for (JsonObject m : media.values()) {
            if (guid.equals(ReplacementServer.text(m, "guid"))) {
                return m;
            }
        }
        return null;
    }

    /** Today's media of these types, e.g. "Full Episode". */
    List<JsonObject> current(String... types) {
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : media.values()) {
            if (Arrays.asList(types).contains(ReplacementServer.text(m, ns + "$programmingType")) && available(m, today + "~" + today)) {
                found.add(m);
            }
        }
        return found;
    }

    static long millis(String day) {
        return LocalDate.parse(day).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    private static int yearOf(JsonObject m) {
        return Instant.ofEpochMilli(m.get("pubDate").getAsLong()).atZone(ZoneOffset.UTC).getYear();
    }

    private static JsonArray list(JsonObject... items) {
        return ReplacementServer.array(Arrays.asList(items));
    }

    private static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    /** The namespace of the model's field whose JSON name ends in "$" + suffix. */
    static String namespace(Class<?> model, String suffix) {
        for (Field f : model.getDeclaredFields()) {
            SerializedName name = f.getAnnotation(SerializedName.class);
            if (name != null && name.value().endsWith("$" + suffix)) {
                return name.value().substring(0, name.value().length() - suffix.length() - 1);
            }
        }
        throw new IllegalStateException("No $" + suffix + " field in " + model);
    }
}
