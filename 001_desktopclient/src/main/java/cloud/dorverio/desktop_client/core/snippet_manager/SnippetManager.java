package cloud.dorverio.desktop_client.core.snippet_manager;

import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.shared.snippet.Language;

import com.google.inject.Inject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * This class is the gateway for all snippet related actions.
 */
public class SnippetManager {

    /**
     * Index to search for snippets.
     */
    @Inject
    private SnippetIndex index;

    /**
     * Responsible for writing snippets to the disk.
     */
    @Inject
    private SnippetWriter snippetWriter = new SnippetWriter();

    /**
     * Cache for all snippets that are managed by the manager.
     *
     * As long as the app is running, all snippets remain in the cache to ensure quick access.
     */
    private Map<String, Snippet> cache = new HashMap<>();

    /**
     * Adds all snippets to an index to enable searching.
     *
     * @throws IOException
     *      if the index fails to add a snippet.
     */
    public void init(@NotNull List<Snippet> snippets)
        throws IOException {

        // Add all snippets to cache.
        snippets.forEach(snippet -> cache.put(snippet.getId(), snippet));

        // Add all snippets to index.
        index.add(cache.values());
    }

    /**
     * Gets the languages that are currently in use in the snippets.
     *
     * @return
     *      a list of unique languages.
     */
    public @NotNull List<Language> getLanguages() {

        // Order follows the hash map iteration, so it can change between calls that alter the
        // cache. Duplicates are removed by Language equality.
        return cache.values()
            .stream()
            .map(Snippet::getLanguage)
            .distinct()
            .collect(Collectors.toList());
    }

    /**
     * Gets all snippets.
     *
     * @return
     *      a list of all snippets.
     */
    public @NotNull List<Snippet> getSnippets() {

        // A new list is returned so callers can reorder or remove entries without touching the
        // cache. The snippet objects themselves are shared.
        return new ArrayList<>(cache.values());
    }

    /**
     * Creates a new snippet.
     *
     * @param snippet
     *      the snippet to create.
     * @throws InvalidSnippetException
     *      if the snippet is not valid.
     * @throws IOException
     *      if the snippet cannot be written to disk.
     */
    public void create(@NotNull Snippet snippet)
        throws InvalidSnippetException,
        IOException {

        // Set automatic fields.
        if (Snippet.UNKNOWN_ID.equals(snippet.getId())) {
            // Only a snippet carrying this exact id is validated, stamped with the creation time
            // and given a random UUID. Any other id is written as is, without validation, and
            // keeps its stored creation time.
            validate(snippet);
            snippet.setCreated(System.currentTimeMillis());
            snippet.setId(UUID.randomUUID().toString());
        }

        // Write to disk.
        snippetWriter.write(snippet);

        // Add to cache that keeps all snippets in memory.
        cache.put(snippet.getId(), snippet);

        // Add to index for quick search.
        index.add(snippet);

        // Reached only after the disk write succeeded. A failed write throws before the cache or
        // the index receive the snippet.
        Logger.log("Created new snippet with id " + snippet.getId());
    }

    /**
     * Reads a snippet that matches the provided id.
     *
     * @param snippetId
     *      the id of the snippet.
     * @return
     *      the snippet that matches the id.
     */
    public @NotNull Snippet read(String snippetId) {

        // Only the cache is consulted; the disk is not read.
        return cache.get(snippetId);
    }

    /**
     * Updates an existing snippet.
     *
     * @param snippet
     *      the snippet to update.
     * @throws InvalidSnippetException
     *      if the snippet is not valid.
     * @throws IOException
     *      if the snippet cannot be written to disk.
     */
    public void update(@NotNull Snippet snippet)
        throws InvalidSnippetException,
        IOException {

        // Validation runs before the modification time is set, so a rejected snippet keeps its
        // previous modified value and nothing is written.
        validate(snippet);

        // Set automatic fields.
        snippet.setModified(System.currentTimeMillis());

        // Write to disk.
        snippetWriter.write(snippet);

        // Add to cache that keeps all snippets in memory.
        cache.put(snippet.getId(), snippet);

        // Update index for quick search.
        index.update(snippet);
    }

    /**
     * Deletes a snippet that matches the given snippet id.
     *
     * @param snippetId
     *      the id of the snippet that will be deleted.
     * @return
     *      the deleted snippet.
     * @throws IOException
     *      if the snippet cannot be deleted from disk.
     */
    public @NotNull Snippet delete(String snippetId)
        throws IOException {

        // Fetched before removal so the deleted snippet can still be returned.
        Snippet snippet = read(snippetId);

        // If the file deletion throws, the snippet stays in both cache and index.
        snippetWriter.delete(snippetId);
        cache.remove(snippetId);
        index.delete(snippetId);

        Logger.log("Deleted snippet with id " + snippetId);
        return snippet;
    }

    /**
     * Checks if a specific snippet exists.
     *
     * @param snippetId
     *      the id of the snippet.
     * @return
     *      true if the snippet exists, false otherwise.
     */
    public boolean exists(@NotNull String snippetId) {

        // Only the in-memory cache is checked. A file on disk that never went through init or
        // create counts as absent.
        return cache.containsKey(snippetId);
    }

    /**
     * Tries to resolve the given snippet id.
     *
     * An old snippet id starting with "-" is interpreted as the creation time stamp of the snippet.
     * Other ids shorter than a UUID are converted and resolved again.
     *
     * @param snippetId
     *      the (potentially) old snippet id to resolve.
     * @return
     *      the new snippet id.
     */
    public String resolve(@NotNull String snippetId) {

        String newId = snippetId;
        // An id that is already cached is returned unchanged, so a current id resolves in one
        // lookup.
        if (cache.containsKey(snippetId)) {
            return newId;
        }

        // 36 is the length of a hyphenated UUID string.
        if (snippetId.length() < 36) {
            if (snippetId.startsWith("-")) {
                // The rest of the id is a creation time in epoch milliseconds. For example,
                // "-1500000000000" matches a snippet created at 1500000000000. A non-numeric rest
                // throws NumberFormatException. If several snippets share that time, hash map
                // order decides which id wins.
                long creationTime = Long.parseLong(snippetId.substring(1));
                newId = cache.values()
                    .stream()
                    .filter(snippet -> snippet.getCreated() == creationTime)
                    .map(Snippet::getId)
                    .findFirst()
                    .orElse(Snippet.UNKNOWN_ID);
            }
            else {
                // The converted id goes through the whole lookup again, so it can hit the cache,
                // the timestamp form or the fallback.
                newId = resolve(Snippet.convertId(snippetId));
            }
        }
        else {
            // A UUID-length id that is not cached resolves to the same constant that create treats
            // as a new snippet.
            newId = Snippet.UNKNOWN_ID;
        }
        return newId;
    }

    /**
     * Checks if all properties are set and valid.
     *
     * @param snippet
     *      the snippet to validate.
     * @throws InvalidSnippetException
     *      if the snippet is not valid.
     */
    private void validate(@NotNull Snippet snippet)
        throws InvalidSnippetException {

        // Requirements run in this order and the first failing one throws, so one call reports
        // only one error type. NO_SHARES, CREATION_TIME_SET and LAST_MODIFIED_SET are not checked
        // here.
        SnippetValidator.validate(snippet,
            SnippetValidator.Requirement.TITLE_SET,
            SnippetValidator.Requirement.TITLE_LENGTH_VALID,
            SnippetValidator.Requirement.CODE_SET,
            SnippetValidator.Requirement.CODE_LENGTH_VALID,
            SnippetValidator.Requirement.DESCRIPTION_LENGTH_VALID,
            SnippetValidator.Requirement.TAG_COUNT_VALID,
            SnippetValidator.Requirement.TAG_LENGTH_VALID,
            SnippetValidator.Requirement.SHARES_COUNT_VALID,
            SnippetValidator.Requirement.USERNAME_LENGTH_VALID);
    }
}
