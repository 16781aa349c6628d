/*
 * Stand-in for the cloud server the client talks to, written for this project: the in-memory
 * snippets of all users.
 */
package cloud.dorverio.stubs;

import cloud.dorverio.shared.user.AccountPermissions;
import cloud.dorverio.stubs.CloudServerStub.Failure;
import cloud.dorverio.stubs.UserStore.User;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Snippets in the JSON form the client sends, each kept with the user who created it. A user sees
 * his own snippets and those of other users whose "shares" hold his id.
 */
public class SnippetStore {

    private static final int PERMISSION_DENIED = 201;
    private static final int SNIPPET_NOT_EXISTS = 202;
    private static final int MAX_SNIPPET_COUNT_REACHED = 204;

    private final Map<String, Stored> snippets = new LinkedHashMap<>();

    /**
     * @return {"snippets": {id: etag}, "cloudLimitReached": bool}; the etag is "modified" when
     * above 0, else "created".
     */
    synchronized JSONObject status(User user) {
        JSONObject etags = new JSONObject();
        for (Stored stored : snippets.values()) {
            if (stored.isVisibleTo(user)) {
                long modified = stored.json.optLong("modified");
                etags.put(stored.json.getString("id"), modified > 0 ? modified : stored.json.optLong("created"));
            }
        }
        return new JSONObject().put("snippets", etags).put("cloudLimitReached", isLimitReached(user));
    }

    /**
     * Stores a full snippet, replacing one of the same user with the same id. A new snippet is
     * refused once the user's limit is reached.
     *
     * @return {"cloudLimitReached": bool}, true if the user's limit is reached with this snippet.
     */
    synchronized JSONObject create(User user, JSONObject snippet) throws Failure {
        String id = snippet.getString("id");
        Stored stored = snippets.get(id);

        if (stored != null && stored.owner != user)
            throw new Failure(403, PERMISSION_DENIED, "The snippet belongs to another user.");

        if (stored == null && isLimitReached(user))
            throw new Failure(403, MAX_SNIPPET_COUNT_REACHED, "The snippet limit of the account is reached.");

        snippet.remove("author");
        snippets.put(id, new Stored(user, snippet));
        return new JSONObject().put("cloudLimitReached", isLimitReached(user));
    }

    /**
     * @return The snippet, with an "author" {id, name} when it belongs to another user.
     */
    synchronized JSONObject read(User user, String id) throws Failure {
        Stored stored = get(id);
        if (!stored.isVisibleTo(user))
            throw new Failure(403, PERMISSION_DENIED, "The snippet is not shared with you.");

        JSONObject json = new JSONObject(stored.json.toString());
        if (stored.owner != user)
            json.put("author", new JSONObject().put("id", stored.owner.id).put("name", stored.owner.name));
        return json;
    }

    /**
     * Applies the given keys to an own snippet; keys not given keep their values.
     */
    synchronized void update(User user, String id, JSONObject changes) throws Failure {
        Stored stored = get(id);
        if (stored.owner != user)
            throw new Failure(403, PERMISSION_DENIED, "Only the author can change the snippet.");

        changes.remove("author");
        for (String key : changes.keySet()) {
            if (!key.equals("id"))
                stored.json.put(key, changes.get(key));
        }
    }

    /**
     * Deletes an own snippet; for a snippet shared with the user, only removes him from its shares.
     */
    synchronized void delete(User user, String id) throws Failure {
        Stored stored = get(id);
        if (stored.owner == user) {
            snippets.remove(id);
        }
        else if (stored.isVisibleTo(user)) {
            JSONArray shares = stored.json.getJSONArray("shares");
            for (int i = shares.length() - 1; i >= 0; i--) {
                if (shares.getJSONObject(i).optInt("id") == user.id)
                    shares.remove(i);
            }
        }
        else throw new Failure(403, PERMISSION_DENIED, "The snippet is not shared with you.");
    }

    /**
     * @return How many snippets the user owns; for tests.
     */
    public synchronized long count(String userName) {
        return snippets.values().stream().filter(stored -> stored.owner.name.equals(userName)).count();
    }

    /**
     * @return A copy of a stored snippet as the client sent it, or null if there is none; for tests.
     */
    public synchronized JSONObject find(String id) {
        Stored stored = snippets.get(id);
        return stored == null ? null : new JSONObject(stored.json.toString());
    }

    private Stored get(String id) throws Failure {
        Stored stored = snippets.get(id);
        if (stored == null)
            throw new Failure(404, SNIPPET_NOT_EXISTS, "The snippet does not exist.");
        return stored;
    }

    private boolean isLimitReached(User user) {
        long count = snippets.values().stream().filter(stored -> stored.owner == user).count();
        return count >= AccountPermissions.of(user.getAccountType()).getMaxServerSnippets();
    }

    /**
     * A snippet with the user who created it.
     */
    private static class Stored {
        private final User owner;
        private JSONObject json;

        private Stored(User owner, JSONObject json) {
            this.owner = owner;
            this.json = json;
        }

        private boolean isVisibleTo(User user) {
            if (owner == user)
                return true;

            JSONArray shares = json.optJSONArray("shares");
            for (int i = 0; shares != null && i < shares.length(); i++) {
                if (shares.getJSONObject(i).optInt("id") == user.id)
                    return true;
            }
            return false;
        }
    }
}
