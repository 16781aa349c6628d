package cloud.dorverio.desktop_client.core.snippet_manager;

import cloud.dorverio.desktop_client.core.JSONUser;
import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.desktop_client.core.util.Persistence;
import cloud.dorverio.shared.snippet.Language;

import java.io.IOException;
import java.nio.file.Path;
import java.time.OffsetDateTime;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for reading snippets from the disk and converting them into Snippet instances.
 */
class SnippetReader extends Persistence {

    /**
     * Creates a snippet instance from a file.
     *
     * @param snippetFile
     *      the file that needs to be converted.
     * @return
     *      the snippet that is created from the JSON file.
     * @throws IOException
     *      if the file cannot be found or is corrupted.
     */
    Snippet read(Path snippetFile)
        throws IOException {

        Snippet snippet = parseSnippet(readFile(snippetFile));

        // The JSON holds no id, so the first 36 characters of the file name are used instead;
        // "<uuid>.json" gives the UUID. A file name shorter than 36 characters throws
        // StringIndexOutOfBoundsException rather than IOException.
        String snippetId = snippetFile.getFileName().toString().substring(0, 36);
        snippet.setId(snippetId);

        return snippet;
    }

    /**
     * Parses the JSON string into a snippet.
     *
     * @param snippetString
     *      the string to parse.
     * @return
     *      the parsed snippet.
     * @throws JSONException
     *      if the string cannot be parsed.
     */
    private Snippet parseSnippet(String snippetString)
        throws JSONException {

        // A key missing from the JSON leaves the Snippet's default for that field.
        JSONObject jsonSnippet = new JSONObject(snippetString);
        Snippet snippet = new Snippet();

        if (jsonSnippet.has("language")) {
            snippet.setLanguage(Language.getLanguageById(jsonSnippet.getInt("language")));
        }

        if (jsonSnippet.has("title")) {
            snippet.setTitle(jsonSnippet.getString("title"));
        }

        if (jsonSnippet.has("created")) {
            // Timestamps are ISO-8601 strings with an offset, as SnippetWriter writes them, and
            // are stored as epoch milliseconds. For example, "1970-01-01T00:00:01Z" becomes 1000.
            OffsetDateTime created = OffsetDateTime.parse(jsonSnippet.getString("created"));
            snippet.setCreated(created.toInstant().toEpochMilli());
        }

        if (jsonSnippet.has("modified")) {
            OffsetDateTime modified = OffsetDateTime.parse(jsonSnippet.getString("modified"));
            snippet.setModified(modified.toInstant().toEpochMilli());
        }

        if (jsonSnippet.has("code")) {
            snippet.setCode(jsonSnippet.getString("code"));
        }

        if (jsonSnippet.has("description")) {
            snippet.setDescription(jsonSnippet.getString("description"));
        }

        if (jsonSnippet.has("tags")) {
            snippet.setTags(SnippetFactory.asStringList(jsonSnippet.getJSONArray("tags")));
        }

        if (jsonSnippet.has("shares")) {
            snippet.setShares(SnippetFactory.asUserList(jsonSnippet.getJSONArray("shares")));
        }

        if (jsonSnippet.has("public")) {
            snippet.setPublic(jsonSnippet.getBoolean("public"));
        }

        if (jsonSnippet.has("author")) {
            // The author may be stored either as a user object or as a plain user name.
            boolean isObject = jsonSnippet.get("author") instanceof JSONObject;
            if (isObject) {
                JSONUser jsonUser = new JSONUser(jsonSnippet.getJSONObject("author"));
                snippet.setAuthor(jsonUser.getUser());
            } else {
                String userName = jsonSnippet.getString("author");
                snippet.setAuthor(new User(userName, User.UNKNOWN_ID));
            }
        }

        // A snippet whose last modified date equals its creation date is treated as never modified.
        if (snippet.getModified() == snippet.getCreated()) {
            // SnippetWriter omits "modified" when it is 0, so such a snippet is saved again
            // without that key.
            snippet.setModified(0);
        }

        return snippet;
    }
}
