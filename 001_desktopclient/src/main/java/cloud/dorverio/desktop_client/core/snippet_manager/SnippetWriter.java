package cloud.dorverio.desktop_client.core.snippet_manager;

import cloud.dorverio.desktop_client.core.JSONFactory;
import cloud.dorverio.desktop_client.core.JSONUser;
import cloud.dorverio.desktop_client.core.util.Persistence;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;

import org.json.JSONObject;

/**
 * Responsible for writing snippets to the disk.
 */
class SnippetWriter extends Persistence {

    /**
     * Writes the snippet to the disk and overwrites the existing file.
     *
     * @param snippet
     *      the snippet to write.
     * @throws IOException
     *      if the snippet cannot be written to disk.
     */
    void write(Snippet snippet)
        throws IOException {

        JSONObject jsonSnippet = toJson(snippet);
        // The JSON is pretty-printed with an indent of 4 spaces.
        writeFile(getPath(snippet.getId()), jsonSnippet.toString(4));
    }

    /**
     * Deletes a specific snippet.
     *
     * @param snippetId
     *      the id of the snippet to delete.
     * @throws IOException
     *      if the snippet cannot be deleted.
     */
    void delete(String snippetId)
        throws IOException {

        deleteFile(getPath(snippetId));
    }

    /**
     * Returns the path to the file of a specific snippet.
     *
     * @param snippetId
     *      the id of the snippet.
     * @return
     *      the path to the file of the snippet.
     */
    private Path getPath(String snippetId) {

        // SnippetReader takes the first 36 characters of this file name back as the id, so only
        // 36-character ids round-trip.
        return SNIPPET_ROOT.resolve(snippetId + ".json");
    }

    /**
     * Converts a snippet to a JSON object.
     *
     * @param snippet
     *      the snippet to convert.
     * @return
     *      the converted JSON object.
     */
    private JSONObject toJson(Snippet snippet) {

        // Empty or zero fields are left out, and the reader then keeps its defaults for them. The
        // id is never stored in the JSON.
        JSONObject jsonSnippet = new JSONObject();

        // Basic properties
        jsonSnippet.put("language", snippet.getLanguage().getId());

        if (!snippet.getTitle().isEmpty()) {
            jsonSnippet.put("title", snippet.getTitle());
        }

        if (!snippet.getCode().isEmpty()) {
            jsonSnippet.put("code", snippet.getCode());
        }

        if (snippet.getCreated() > 0) {
            // Written in UTC. For example, 60000 ms becomes "1970-01-01T00:01Z" because zero
            // seconds are dropped, and 1000 ms becomes "1970-01-01T00:00:01Z". The reader parses
            // both forms.
            OffsetDateTime created = OffsetDateTime.ofInstant(
                Instant.ofEpochMilli(snippet.getCreated()), ZoneOffset.UTC);
            jsonSnippet.putOpt("created", created.toString());
        }

        // A modified value of 0 means never modified and is left out.
        if (snippet.getModified() > 0) {
            OffsetDateTime modified = OffsetDateTime.ofInstant(
                Instant.ofEpochMilli(snippet.getModified()), ZoneOffset.UTC);
            jsonSnippet.putOpt("modified", modified.toString());
        }

        // Additional properties
        if (!snippet.getDescription().isEmpty()) {
            jsonSnippet.put("description", snippet.getDescription());
        }

        if (!snippet.getTags().isEmpty()) {
            jsonSnippet.put("tags", JSONFactory.toStringArray(snippet.getTags()));
        }
        if (!snippet.getShares().isEmpty()) {
            jsonSnippet.put("shares", JSONFactory.toUserArray(snippet.getShares()));
        }
        // putOpt skips null, so "public" is written only when true.
        jsonSnippet.putOpt("public", snippet.isPublic() ? true : null);
        if (snippet.getAuthor() != null) {
            jsonSnippet.put("author", new JSONUser(snippet.getAuthor()));
        }

        return jsonSnippet;
    }
}
