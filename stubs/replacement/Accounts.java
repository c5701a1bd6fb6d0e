// Replacement server, accounts and the app's middleware: the users of stubs/data/users.json (plus sign-ups),
// their sessions and tokens, log in, sign up, passwords, token refresh, login type and the e-mail calls.
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The middleware: &lt;Config middleware.base-url&gt;/&lt;api-version&gt;/..., i.e. /middleware/v1/...; every call
 * needs "Authorization: Basic base64(&lt;Config middleware.basic-auth&gt;)" (else 401). Parameters come from
 * the query or a form-urlencoded body (JSON bodies for /fuel). Logical failures answer 200 with
 * {"error":true,"message":"..."}. A successful log in or sign up sets the cookie "session=&lt;id&gt;; Path=/",
 * which the calls marked (session) need (without a live session they answer 401), and answers a UserResponse:
 * {"error":false, "user":{token, userName (the e-mail), userId, duration, idleTimeout (ms)},
 *  "profile":{id, userId, username, email, firstName, lastName, birthdate, gender, publicDataMap{loginType,
 *  autoPlay, isParentalControls, parentalControls, parentalControlsPin}, ...},
 *  "metadata":{"playlist"|"favorites"|"searchHistory"|"watchHistory": {id (UserList URL), items[]}}}.
 * <ul>
 * <li>POST /user/login: email + password (login type "password"); email alone ("trusted" accounts, made
 * without a password); or gigyaUID + timestamp + signature (social accounts; not checked against Gigya).
 * <li>POST /user/signup: email, password (optional: without it the account is "trusted"), firstName,
 * lastName, guest (true|false); or for a social account email, gigyaUID, timestamp, signature, provider,
 * guest. The e-mail must be new; a password needs 8 characters.
 * <li>POST /user/requestPasswordCode: email; says a reset code went out ({"error":false,"message"}); nothing is mailed.
 * <li>POST /user/updatePassword (session): password, firstName, lastName; the account becomes "password".
 * <li>GET /user/refreshUserToken (session): the UserResponse with the token's life renewed.
 * <li>GET /user/gigyaSignature (session): {"sig","timestamp"}, Gigya's UID signature
 * (HMAC-SHA1 of "timestamp_UID" with users.json gigyaSecret).
 * <li>GET /user/loginType/&lt;e-mail&gt;: {"firstname","loginType":"password"|"social"|"trusted","email"}, 404
 * when unknown.
 * <li>POST /fuel/upsertData {email, values{values{...}}} gives {"error","etReady","responses":{"hasErrors"}};
 * POST /fuel/sendEmail {email,...} gives {"responses":[{"hasErrors"}]}; GET /fuel/send gives {"etReady":true}.
 * </ul>
 */
final class Accounts implements ReplacementServer.Part {

    /**
     * The four lists every user gets. A list's position here picks its id through listId, so
     * reordering them changes every list id.
     */
    static final String[] LISTS = { "playlist", "favorites", "searchHistory", "watchHistory" };

    private final ReplacementServer server;
    private final JsonObject data;
    /**
     * The Config's mpx.account. It is stamped as ownerId on every profile, contract and list item,
     * and authorize requires the account parameter to equal it.
     */
    final String account;
    /**
     * Token lifetime in milliseconds. startSession and refreshUserToken both set a token's expiry
     * to now plus this; idleTimeout is only passed on in userResponse.
     */
    private final long duration;
    private final long idleTimeout;
    /**
     * Seeded and signed-up users, each in the data form after add has filled its profile and
     * contracts; user() and login search it in order.
     */
    final List<JsonObject> users = new ArrayList<>();
    /** session cookie -> token; token -> [user e-mail, expiry] */
    private final Map<String, String> sessions = new HashMap<>();
    /**
     * Entries stay after they expire; userByToken rejects them by comparing the stored expiry with
     * the clock.
     */
    private final Map<String, Object[]> tokens = new HashMap<>();
    /** list id (last segment) -> its items, and the list's owner */
    final Map<String, List<JsonObject>> lists = new LinkedHashMap<>();
    final Map<String, JsonObject> listOwners = new HashMap<>();
    /**
     * Counters for the number in list item and contract URLs. They start at 1 and are shared by
     * all users, so numbers are unique across the server, not per user.
     */
    private int nextItem = 1;
    private int nextContract = 1;

    /**
     * Reads the session settings from data.session, then loads each seeded user through add. A
     * missing mpx, session or users entry fails here with an exception.
     */
    Accounts(ReplacementServer server, JsonObject data) {
        this.server = server;
        this.data = data;
        account = server.config.getAsJsonObject("mpx").get("account").getAsString();
        duration = data.getAsJsonObject("session").get("duration").getAsLong();
        idleTimeout = data.getAsJsonObject("session").get("idleTimeout").getAsLong();
        for (JsonElement u : data.getAsJsonArray("users")) {
            add(u.getAsJsonObject());
        }
    }

    /** Builds the served profile, lists and contracts of a user held in the data form. */
    private void add(JsonObject user) {
        // Ids must be distinct ints: they make the profile URL, the user URL and, through listId,
        // the list ids.
        int id = user.get("id").getAsInt();
        long now = System.currentTimeMillis();
        // An optional seeded profile supplies birthdate, gender and publicDataMap; without
        // publicDataMap the defaults below are used.
        JsonObject seed = user.has("profile") ? user.getAsJsonObject("profile") : new JsonObject();
        JsonObject publicData = seed.has("publicDataMap") ? seed.getAsJsonObject("publicDataMap")
                : ReplacementServer.object("autoPlay", "true", "isParentalControls", "false",
                        "parentalControls", "{\"movie\":\"NC-17\",\"show\":\"TV-MA\"}", "parentalControlsPin", "");
        // loginType is copied into publicDataMap so the served profile carries it; updatePassword
        // changes both copies.
        publicData.addProperty("loginType", ReplacementServer.text(user, "loginType"));
        // Missing or blank names become empty strings, so displayName is trimmed, e.g. first name
        // "Ann" with no last name gives "Ann".
        String first = isEmpty(ReplacementServer.text(user, "firstName")) ? "" : ReplacementServer.text(user, "firstName");
        String last = isEmpty(ReplacementServer.text(user, "lastName")) ? "" : ReplacementServer.text(user, "lastName");
        // Overwrites any seeded profile with the served form; this must come after seed and
        // publicData have been read from it.
        user.add("profile", ReplacementServer.object("id", server.url() + "/userprofile/data/UserProfile/" + id,
                "guid", "" + id, "userId", userId(user), "username", user.get("email"), "email", user.get("email"),
                "firstName", first, "lastName", last, "displayName", (first + " " + last).trim(),
                "birthdate", seed.get("birthdate"), "gender", seed.get("gender"), "added", now, "updated", now,
                "version", 1, "locked", false, "ownerId", account, "publicDataMap", publicData,
                "privateDataMap", new JsonObject()));
        // Each list starts empty under its listId and is owned by this user. Seeded items go
        // through addItem, so a repeated media keeps only its first item.
        JsonObject seededLists = user.has("lists") ? user.getAsJsonObject("lists") : new JsonObject();
        for (int i = 0; i < LISTS.length; i++) {
            String listId = listId(id, i);
            lists.put(listId, new ArrayList<JsonObject>());
            listOwners.put(listId, user);
            for (JsonElement item : seededLists.has(LISTS[i]) ? seededLists.getAsJsonArray(LISTS[i]) : new JsonArray()) {
                JsonObject seeded = item.getAsJsonObject();
                // A seeded item names its media by "about", which becomes a Media URL on this
                // server.
                addItem(listId, server.url() + "/data/Media/" + ReplacementServer.text(seeded, "about"),
                        ReplacementServer.text(seeded, "title"));
            }
        }
        // Seeded contracts carry start and end as text, parsed by Catalogue.millis. The seed array
        // is then replaced by full Contract objects.
        JsonArray contracts = new JsonArray();
        for (JsonElement c : user.has("contracts") ? user.getAsJsonArray("contracts") : new JsonArray()) {
            JsonObject seeded = c.getAsJsonObject();
            contracts.add(contract(ReplacementServer.text(seeded, "product"), ReplacementServer.text(seeded, "title"),
                    Catalogue.millis(ReplacementServer.text(seeded, "start")),
                    Catalogue.millis(ReplacementServer.text(seeded, "end"))));
        }
        user.add("contracts", contracts);
        // Added last, so user() finds the account only once its profile, lists and contracts
        // exist.
        users.add(user);
    }

    /**
     * Builds an active, monthly, auto-renewing contract. The number n from nextContract makes both
     * the URL and the guid, e.g. the third contract made gets "contract-3"; active() reads its
     * active flag and end date.
     */
    JsonObject contract(String product, String title, long start, long end) {
        int n = nextContract++;
        return ReplacementServer.object("id", server.url() + "/storefront/data/Contract/" + n, "guid", "contract-" + n,
                "title", title, "description", title, "added", start, "updated", start, "ownerId", account,
                "locked", false, "version", 1, "plcontract$active", true,
                "plcontract$originalProductId", server.url() + "/storefront/data/Product/" + product,
                "plcontract$subscriptionUnits", "Month", "plcontract$subscriptionLength", 1, "plcontract$billingFrequency", 1,
                "plcontract$contractStartDate", start, "plcontract$contractEndDate", end, "plcontract$autoRenew", true,
                "plcontract$billingSchedule", ReplacementServer.array(Collections.singletonList(
                        ReplacementServer.object("plcontract$startDate", start, "plcontract$endDate", end,
                                "plcontract$subjectPolicyIds", new JsonArray()))));
    }

    /** A new list item (or the one already there for that media, updated) at the list's end. */
    JsonObject addItem(String listId, String aboutId, String title) {
        // listId must be known: an unknown id gives null here and a NullPointerException in the
        // loop.
        List<JsonObject> items = lists.get(listId);
        long now = System.currentTimeMillis();
        // Matching on aboutId through sameId keeps one item per media; a repeat only refreshes
        // "updated" and keeps its index.
        for (JsonObject item : items) {
            if (ReplacementServer.sameId(aboutId, ReplacementServer.text(item, "pluserlistitem$aboutId"))) {
                item.addProperty("updated", now);
                return item;
            }
        }
        // The index is the list size before adding, so items are numbered from 0 in the order they
        // were added; e.g. the third new item gets index 2.
        int n = nextItem++;
        JsonObject item = ReplacementServer.object("id", server.url() + "/userprofile/data/UserListItem/" + n,
                "guid", "" + n, "title", title, "added", now, "updated", now, "ownerId", account,
                "version", 1, "locked", false, "pluserlistitem$aboutId", aboutId,
                "pluserlistitem$userListId", listUrl(listId), "pluserlistitem$index", items.size());
        items.add(item);
        return item;
    }

    String listUrl(String listId) {
        return server.url() + "/userprofile/data/UserList/" + listId;
    }

    private String userId(JsonObject user) {
        return server.url() + "/idm/data/User/" + user.get("id").getAsInt();
    }

    /**
     * Matches the trimmed argument against the stored e-mails, ignoring case. A null e-mail gives
     * null, and the first match wins.
     */
    JsonObject user(String email) {
        for (JsonObject u : users) {
            if (email != null && ReplacementServer.text(u, "email").equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    /** The user of a valid token, or null. */
    JsonObject userByToken(String token) {
        // A token whose expiry is before now counts as absent. The user is looked up again by
        // e-mail on every call.
        Object[] t = token == null ? null : tokens.get(token);
        return t == null || (Long) t[1] < System.currentTimeMillis() ? null : user((String) t[0]);
    }

    /**
     * The user of the call's token, when its account parameter is the Config's mpx.account; otherwise
     * answers 401 (token) or 403 (account) and gives null.
     */
    JsonObject authorize(ReplacementServer.Call call) throws IOException {
        // Reads token and account from the call's parameters, not from the session cookie.
        JsonObject user = userByToken(call.param("token"));
        if (user == null) {
            call.json(401, ReplacementServer.exception(401, "AuthenticationException", "Invalid or expired token"));
        } else if (!account.equals(call.param("account"))) {
            call.json(403, ReplacementServer.exception(403, "AccessDeniedException", "Not this account"));
            // Cleared so a caller that got 403 also sees null, with the answer already written.
            user = null;
        }
        return user;
    }

    /** Whether the user has an active, unexpired contract. */
    boolean entitled(JsonObject user) {
        // One active contract is enough; an empty contracts array means not entitled.
        for (JsonElement c : user.getAsJsonArray("contracts")) {
            if (active(c.getAsJsonObject())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs the active flag and an end date strictly after now; an end equal to the current
     * millisecond already counts as expired.
     */
    static boolean active(JsonObject contract) {
        return contract.get("plcontract$active").getAsBoolean()
                && contract.get("plcontract$contractEndDate").getAsLong() > System.currentTimeMillis();
    }

    // ---------------------------------------------------------------------------------------
    // The middleware calls

    @Override
    public boolean handle(ReplacementServer.Call call) throws IOException {
        // Claims only paths under /middleware/<api-version>/. Any other path returns false without
        // an answer.
        JsonObject middleware = server.config.getAsJsonObject("middleware");
        String prefix = "/middleware/" + ReplacementServer.text(middleware, "api-version");
        if (!call.path.startsWith(prefix + "/")) {
            return false;
        }
        // The expected header is rebuilt on each call from the Config's basic-auth, e.g.
        // "user:pass" gives "Basic dXNlcjpwYXNz". The comparison is exact.
        String basic = "Basic " + Base64.getEncoder().encodeToString(
                ReplacementServer.text(middleware, "basic-auth").getBytes(StandardCharsets.UTF_8));
        if (!basic.equals(call.header("Authorization"))) {
            call.json(401, error("Unauthorized"));
            return true;
        }
        // The rest after the prefix, e.g. /middleware/v1/user/login gives /user/login.
        String path = call.path.substring(prefix.length());
        // A missing cookie or an unknown session gives a null token, and so a null session user.
        String token = sessions.get(call.cookie("session"));
        JsonObject sessionUser = userByToken(token);
        // Order matters: loginType, login, signup, requestPasswordCode and /fuel/ are answered
        // without a session. Only the branches after the sessionUser check need one.
        if (path.startsWith("/user/loginType/")) {
            // The path segment is URL-decoded, so %40 stands for @.
            JsonObject user = user(ReplacementServer.decode(path.substring("/user/loginType/".length())));
            call.json(user == null ? 404 : 200, user == null ? error("No such user")
                    : ReplacementServer.object("firstname", user.getAsJsonObject("profile").get("firstName"),
                            "loginType", user.get("loginType"), "email", user.get("email")));
        } else if (path.equals("/user/login")) {
            login(call);
        } else if (path.equals("/user/signup")) {
            signup(call);
        } else if (path.equals("/user/requestPasswordCode")) {
            // Only checks that the account exists; no code is made or stored.
            JsonObject user = user(call.param("email"));
            call.json(200, user == null ? error("No account for this e-mail")
                    : ReplacementServer.object("error", false, "message", "A code was sent to " + user.get("email").getAsString()));
        } else if (path.startsWith("/fuel/")) {
            fuel(call, path);
        } else if (sessionUser == null) {
            call.json(401, error("Not logged in or the session expired"));
        } else if (path.equals("/user/refreshUserToken")) {
            // Extends the current token to now plus duration instead of issuing a new one, and
            // answers with the same token.
            tokens.get(token)[1] = System.currentTimeMillis() + duration;
            call.json(200, userResponse(sessionUser, token));
        } else if (path.equals("/user/updatePassword")) {
            updatePassword(call, sessionUser, token);
        } else if (path.equals("/user/gigyaSignature")) {
            // The timestamp is in whole seconds. The UID is the user's gigyaUID when set, else
            // their user URL.
            String timestamp = "" + System.currentTimeMillis() / 1000;
            String uid = sessionUser.has("gigyaUID") ? ReplacementServer.text(sessionUser, "gigyaUID") : userId(sessionUser);
            call.json(200, ReplacementServer.object("sig", gigyaSignature(timestamp, uid), "timestamp", timestamp));
        } else {
            call.json(404, error("No such call: " + path));
        }
        return true;
    }

    private void login(ReplacementServer.Call call) throws IOException {
        String email = call.param("email"), password = call.param("password"), uid = call.param("gigyaUID");
        JsonObject user = null;
        String problem = "Wrong e-mail or password";
        // A non-empty gigyaUID takes the social path whatever the e-mail; the loop keeps the last
        // user with that UID.
        if (uid != null && !uid.isEmpty()) {
            for (JsonObject u : users) {
                if (uid.equals(ReplacementServer.text(u, "gigyaUID"))) {
                    user = u;
                }
            }
            // Set even when a user was found; it only shows if the user is cleared below.
            problem = "No account for this social login";
            // Only presence is checked.
            if (isEmpty(call.param("timestamp")) || isEmpty(call.param("signature"))) {
                user = null;
                problem = "timestamp and signature are required";
            }
        } else if ((user = user(email)) != null) {
            String type = ReplacementServer.text(user, "loginType");
            if (type.equals("social")) {
                problem = "This account signs in with " + ReplacementServer.text(user, "provider");
                user = null;
            } else if (type.equals("password") && (password == null || !password.equals(ReplacementServer.text(user, "password")))) {
                user = null;
            }
        }
        // Unknown e-mails and wrong passwords share one message, still with status 200.
        if (user == null) {
            call.json(200, error(problem));
        } else {
            startSession(call, user);
        }
    }

    private void signup(ReplacementServer.Call call) throws IOException {
        String email = call.param("email"), password = call.param("password"), uid = call.param("gigyaUID");
        boolean social = !isEmpty(uid);
        // Checks run in order and the first failure wins: e-mail shape, uniqueness, social
        // timestamp and signature, then the length of a given password. E.g. "a@b" fails the first
        // check, and a 7-character password fails the last.
        String problem = email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "A valid e-mail is required"
                : user(email) != null ? "An account with this e-mail already exists"
                : social && (isEmpty(call.param("timestamp")) || isEmpty(call.param("signature"))) ? "timestamp and signature are required"
                : !social && !isEmpty(password) && password.length() < 8 ? "The password needs 8 characters" : null;
        if (problem != null) {
            call.json(200, error(problem));
            return;
        }
        // One more than the largest id in use, so ids stay distinct even if they are out of order.
        int id = 0;
        for (JsonObject u : users) {
            id = Math.max(id, u.get("id").getAsInt());
        }
        // Social when a gigyaUID is given, trusted without a password, else password; maxStreams
        // comes from users.json.
        JsonObject user = ReplacementServer.object("id", id + 1, "email", email.trim(),
                "firstName", call.param("firstName"), "lastName", call.param("lastName"),
                "loginType", social ? "social" : isEmpty(password) ? "trusted" : "password",
                "guest", "true".equals(call.param("guest")), "maxStreams", data.get("maxStreams").getAsInt());
        if (social) {
            user.addProperty("gigyaUID", uid);
            user.addProperty("provider", call.param("provider"));
        } else if (!isEmpty(password)) {
            user.addProperty("password", password);
        }
        // add builds the profile, lists and contracts before startSession answers with them.
        add(user);
        startSession(call, user);
    }

    private void updatePassword(ReplacementServer.Call call, JsonObject user, String token) throws IOException {
        String password = call.param("password");
        // Unlike signup, a password is required here, with at least 8 characters.
        if (password == null || password.length() < 8) {
            call.json(200, error("The password needs 8 characters"));
            return;
        }
        // Stored, and the login type is switched in both the user and the profile's publicDataMap,
        // so the loginType call and later logins agree.
        user.addProperty("password", password);
        user.addProperty("loginType", "password");
        JsonObject profile = user.getAsJsonObject("profile");
        profile.getAsJsonObject("publicDataMap").addProperty("loginType", "password");
        // A name changes only when it is given and not blank.
        for (String name : new String[] { "firstName", "lastName" }) {
            if (!isEmpty(call.param(name))) {
                profile.addProperty(name, call.param(name));
            }
        }
        profile.addProperty("updated", System.currentTimeMillis());
        // Answers with the same token; the session is unchanged.
        call.json(200, userResponse(user, token));
    }

    private void startSession(ReplacementServer.Call call, JsonObject user) throws IOException {
        // Makes a new session and token on each login, so earlier sessions of the same user stay
        // valid until their tokens expire.
        String session = ReplacementServer.random(16), token = ReplacementServer.random(16);
        sessions.put(session, token);
        tokens.put(token, new Object[] { ReplacementServer.text(user, "email"), System.currentTimeMillis() + duration });
        // The cookie carries only the session id; the token goes in the response body.
        call.addHeader("Set-Cookie", "session=" + session + "; Path=/; HttpOnly");
        call.json(200, userResponse(user, token));
    }

    /** The id of the user's list LISTS[index]. */
    private static String listId(int userId, int index) {
        // Concatenates the user id with the 1-based list position, e.g. user 12 and index 0 give
        // "121". The suffix is always one digit, so ids of different users never clash.
        return userId + "" + (index + 1);
    }

    private JsonObject userResponse(JsonObject user, String token) {
        // Each of the four lists appears under its name, with its URL and current items.
        JsonObject metadata = new JsonObject();
        for (int i = 0; i < LISTS.length; i++) {
            String listId = listId(user.get("id").getAsInt(), i);
            metadata.add(LISTS[i], ReplacementServer.object("id", listUrl(listId), "items", ReplacementServer.array(lists.get(listId))));
        }
        return ReplacementServer.object("error", false,
                "user", ReplacementServer.object("token", token, "userName", user.get("email"), "userId", userId(user),
                        "duration", duration, "idleTimeout", idleTimeout),
                "profile", user.get("profile"), "metadata", metadata);
    }

    private void fuel(ReplacementServer.Call call, String path) throws IOException {
        // Needs no body.
        if (path.equals("/fuel/send")) {
            call.json(200, ReplacementServer.object("etReady", true));
            return;
        }
        // The only check is whether an e-mail can be found in the body; a null body counts as
        // none, and that sets error and hasErrors.
        JsonObject body = call.json();
        String email = body == null ? null : findEmail(body);
        if (path.equals("/fuel/upsertData")) {
            call.json(200, ReplacementServer.object("error", email == null, "etReady", true,
                    "responses", ReplacementServer.object("hasErrors", email == null)));
        } else if (path.equals("/fuel/sendEmail")) {
            call.json(200, ReplacementServer.object("responses", ReplacementServer.array(
                    Collections.singletonList(ReplacementServer.object("hasErrors", email == null)))));
        } else {
            call.json(404, error("No such call: " + path));
        }
    }

    /** The first string value under a key named like "email", at any depth. */
    private static String findEmail(JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (e.getKey().equalsIgnoreCase("email") && v.isJsonPrimitive() && v.getAsString().contains("@")) {
                return v.getAsString();
            }
            String inner = v.isJsonObject() ? findEmail(v.getAsJsonObject()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private String gigyaSignature(String timestamp, String uid) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // gigyaSecret is Base64 text, decoded to the key bytes; the signature is Base64 too.
            mac.init(new SecretKeySpec(Base64.getDecoder().decode(data.get("gigyaSecret").getAsString()), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal((timestamp + "_" + uid).getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The body of every logical failure; the caller chooses the HTTP status.
     */
    static JsonObject error(String message) {
        return ReplacementServer.object("error", true, "message", message);
    }

    /**
     * Null, empty and whitespace-only all count as empty.
     */
    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
