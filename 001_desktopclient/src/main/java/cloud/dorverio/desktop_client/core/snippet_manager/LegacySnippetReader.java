/*
 * Rebuilds a Snippet from a legacy snippet directory, whose name is the old ID and whose parent
 * directory names the language. read() parses the "meta" file into a new snippet, replaces its ID
 * and sets the language, then copies the description and code from the "content" file, which is
 * parsed the same way. parseSnippet sets only the fields present in the JSON. Malformed JSON is
 * rethrown as an IOException with a localized message.
 */
package cloud.dorverio.desktop_client.core.snippet_manager;

import cloud.dorverio.desktop_client.core.CoreMessages;
import cloud.dorverio.desktop_client.core.JSONUser;
import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.desktop_client.core.util.Persistence;
import cloud.dorverio.shared.snippet.Language;

import java.io.IOException;
import java.nio.file.Path;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * General purpose reader to recreate {@link Snippet} objects from the filesystem.
 * The data is based on the legacy file format.
 */
class LegacySnippetReader extends Persistence {

    private static final String META_FILE_NAME = "meta";
    private static final String CONTENT_FILE_NAME = "content";

    /**
     * Reads the snippet using the specified path.
     *
     * @param snippetPath path to the snippet (contains the language)
     */
    Snippet read(Path snippetPath) throws IOException {

        Snippet snippet = readMeta(snippetPath);

        String oldId = snippetPath.getFileName().toString();
        // The ID comes from the directory name, not from the meta JSON.
        snippet.setId(convertToUUID(oldId));

        // The parent directory name is upper-cased to match a constant, e.g. "shell" gives SHELL.
        // An unknown name makes valueOf throw IllegalArgumentException, which is not an
        // IOException.
        Language language = Language.valueOf(snippetPath.getParent().getFileName().toString().toUpperCase());
        snippet.setLanguage(language);

        // readContent fills in this same snippet and returns it.
        return readContent(snippet, snippetPath);
    }

    private Snippet readMeta(Path path) throws IOException {

        Path metaFile = path.resolve(META_FILE_NAME);
        String json = readFile(metaFile);

        Snippet snippet;
        try {
            snippet = parseSnippet(json);
        } catch (JSONException exception) {
            String msg = CoreMessages.MESSAGES.getString("error.persistence.invalidSnippetFormat");
            throw new IOException(msg, exception);
        }

        return snippet;
    }

    private Snippet readContent(@NotNull Snippet snippet, Path path) throws IOException {

        Path contentFile = path.resolve(CONTENT_FILE_NAME);
        String json = readFile(contentFile);

        try {
            Snippet content = parseSnippet(json);

            // Only the description and code are taken from the content file. Whatever this parse
            // leaves for them overwrites the meta values.
            snippet.setDescription(content.getDescription());
            snippet.setCode(content.getCode());
        } catch (JSONException exception) {
            String msg = CoreMessages.MESSAGES.getString("error.persistence.invalidSnippetFormat");
            throw new IOException(msg, exception);
        }

        return snippet;
    }

    private String convertToUUID(String oldId) {

        // ID was generated in previous versions of Code Store. Negative integer value instead of UUID.
        if (oldId.startsWith("-")) {
            // A fresh random UUID is generated, so the same legacy snippet gets a different ID on
            // each read.
            return UUID.randomUUID().toString();
        }

        return Snippet.convertId(oldId);
    }

    private Snippet parseSnippet(String jsonString) throws JSONException {

        JSONObject json = new JSONObject(jsonString);
        Snippet snippet = new Snippet();

        // A missing key leaves the Snippet default. A present key with the wrong type throws
        // JSONException, which the callers turn into an IOException.
        if (json.has("title")) {
            snippet.setTitle(json.getString("title"));
        }

        if (json.has("created")) {
            snippet.setCreated(json.getLong("created"));
        }

        if (json.has("modified")) {
            snippet.setModified(json.getLong("modified"));
        }

        if (json.has("code")) {
            snippet.setCode(json.getString("code"));
        }

        if (json.has("description")) {
            snippet.setDescription(json.getString("description"));
        }

        if (json.has("tags")) {
            snippet.setTags(SnippetFactory.asStringList(json.getJSONArray("tags")));
        }

        if (json.has("shares")) {
            snippet.setShares(SnippetFactory.asUserList(json.getJSONArray("shares")));
        }

        if (json.has("public")) {
            snippet.setPublic(json.getBoolean("public"));
        }

        // the author may be represented by a simple string instead of an object.
        if (json.has("author")) {

            // Checking the raw value decides between parsing a full user object and taking a bare
            // name.
            boolean isObject = json.get("author") instanceof JSONObject;

            if (isObject) {
                JSONUser jsonUser = new JSONUser(json.getJSONObject("author"));
                snippet.setAuthor(jsonUser.getUser());
            } else {
                String userName = json.getString("author");
                // A bare string holds only a name, so the user gets User.UNKNOWN_ID.
                snippet.setAuthor(new User(userName, User.UNKNOWN_ID));
            }
        }

        // a modified value equal to the created value means the snippet was never modified.
        if (snippet.getModified() == snippet.getCreated()) {
            // Example: created 1000 and modified 1000 gives modified 0.
            snippet.setModified(0);
        }

        if (snippet.getModified() == snippet.getCreated()) {
            snippet.setModified(0);
        }

        return snippet;
    }
}
