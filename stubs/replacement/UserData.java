// Replacement server, MPX user-profile data service part: the user's profile and the items of the user's
// four lists (playlist, favorites, search and watch history).
package replacement;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * /userprofile/data/..., every call with token and account (see Accounts.authorize):
 * <ul>
 * <li>POST UserProfile/&lt;id&gt;: the user's profile; with method=put it first sets _publicDataMap.&lt;key&gt;,
 * _birthdate, _gender, _firstName, _lastName, _displayName.
 * <li>UserListItem?byUserListId=&lt;id&gt; (GET or POST): the list's items as {entries}, sort as in the feeds.
 * <li>UserListItem?method=post&amp;_userListId&amp;_aboutId&amp;_title: adds an item (201), or takes the list's item
 * for that media.
 * <li>UserListItem?method=delete&amp;byUserListId&amp;byAboutId: removes the list's items of that media.
 * <li>UserListItem?method=put&amp;_id: sets fields of an item.
 * </ul>
 * Other _&lt;field&gt; parameters of post and put (e.g. the playlist index, the resume point) are kept on the
 * item as &lt;field&gt;. Ids are compared by their last segment. Another user's profile or list answers 403.
 */
final class UserData implements ReplacementServer.Part {

    private static final String PREFIX = "/userprofile/data/";

    private final Accounts accounts;
    private final Catalogue catalogue;

    UserData(ReplacementServer server, Accounts accounts) {
        this.accounts = accounts;
        this.catalogue = server.catalogue;
    }

    @Override
    public boolean handle(ReplacementServer.Call call) throws IOException {
        if (!call.path.startsWith(PREFIX)) {
            return false;
        }
        JsonObject user = accounts.authorize(call);
        String path = call.path.substring(PREFIX.length());
        String method = call.param("method") == null ? "get" : call.param("method").toLowerCase();
        if (user == null) {
            return true;
        }
        if (path.startsWith("UserProfile/")) {
            JsonObject profile = user.getAsJsonObject("profile");
            if (!path.substring("UserProfile/".length()).equals(ReplacementServer.text(profile, "guid"))) {
                forbidden(call);
                return true;
            }
            if (method.equals("put")) {
                update(call, profile);
            }
            call.json(200, profile);
        } else if (path.equals("UserListItem")) {
            String listId = ReplacementServer.lastSegment(call.param(method.equals("post") ? "_userListId" : "byUserListId"));
            List<JsonObject> items = listId == null ? null : accounts.lists.get(listId);
            if (method.equals("put") && listId == null) {
                put(call, user);
            } else if (items == null || accounts.listOwners.get(listId) != user) {
                forbidden(call);
            } else if (method.equals("post") && call.param("_aboutId") == null) {
                call.json(400, ReplacementServer.exception(400, "ValidationException", "_aboutId is required"));
            } else if (method.equals("post")) {
                JsonObject item = accounts.addItem(listId, call.param("_aboutId"), call.param("_title"));
                setFields(call, item);
                call.json(201, item);
            } else if (method.equals("delete")) {
                int deleted = 0;
                for (Iterator<JsonObject> it = items.iterator(); it.hasNext();) {
                    if (ReplacementServer.sameId(ReplacementServer.text(it.next(), "pluserlistitem$aboutId"), call.param("byAboutId"))) {
                        it.remove();
                        deleted++;
                    }
                }
                call.json(200, ReplacementServer.object("deleted", deleted));
            } else if (method.equals("put")) {
                put(call, user);
            } else {
                List<JsonObject> entries = new ArrayList<>(items);
                if (call.param("sort") != null) {
                    ReplacementServer.sort(entries, call.param("sort"), catalogue::value);
                }
                call.json(200, ReplacementServer.page(entries, 1, entries.size()));
            }
        } else {
            call.json(404, ReplacementServer.exception(404, "ObjectNotFoundException", "No " + path));
        }
        return true;
    }

    /** Sets the item _id of one of the user's lists. */
    private void put(ReplacementServer.Call call, JsonObject user) throws IOException {
        for (Map.Entry<String, List<JsonObject>> list : accounts.lists.entrySet()) {
            for (JsonObject item : list.getValue()) {
                if (ReplacementServer.sameId(ReplacementServer.text(item, "id"), call.param("_id"))) {
                    if (accounts.listOwners.get(list.getKey()) != user) {
                        forbidden(call);
                        return;
                    }
                    setFields(call, item);
                    call.json(200, item);
                    return;
                }
            }
        }
        call.json(404, ReplacementServer.exception(404, "ObjectNotFoundException", "No item " + call.param("_id")));
    }

    private void update(ReplacementServer.Call call, JsonObject profile) {
        for (Map.Entry<String, List<String>> param : call.params.entrySet()) {
            String name = param.getKey();
            if (name.startsWith("_publicDataMap.")) {
                profile.getAsJsonObject("publicDataMap").addProperty(name.substring("_publicDataMap.".length()), param.getValue().get(0));
            } else if (name.matches("_(birthdate|gender|firstName|lastName|displayName)")) {
                profile.addProperty(name.substring(1), param.getValue().get(0));
            }
        }
        profile.addProperty("updated", System.currentTimeMillis());
        profile.addProperty("version", profile.get("version").getAsInt() + 1);
    }

    /** The item's own _fields (not its id, list, media or title); numbers stay numbers. */
    private static void setFields(ReplacementServer.Call call, JsonObject item) {
        for (Map.Entry<String, List<String>> param : call.params.entrySet()) {
            String name = param.getKey(), value = param.getValue().get(0);
            if (name.startsWith("_") && !name.matches("_(id|userListId|aboutId|title)")) {
                if (value.matches("-?\\d{1,18}")) {
                    item.addProperty(name.substring(1), Long.parseLong(value));
                } else {
                    item.addProperty(name.substring(1), value);
                }
            }
        }
        item.addProperty("updated", System.currentTimeMillis());
    }

    private static void forbidden(ReplacementServer.Call call) throws IOException {
        call.json(403, ReplacementServer.exception(403, "AccessDeniedException", "Not this user's"));
    }
}
