package cloud.dorverio.desktop_client.core.snippet_manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Wrapper for a {@link Snippet} to track its modified properties.
 */
public class ModifiedSnippet extends Snippet {

    /**
     * Defines the modifiable properties as used by {@link #addModifiedProperty(Property)}.
     */
    public enum Property {
        LANGUAGE,
        TITLE,
        DESCRIPTION,
        CODE,
        TAGS,
        SHARES,
        VISIBILITY
    }

    /**
     * Starts empty and is sized for the number of properties. Nothing in this class detects
     * changes, so callers have to report each one here.
     */
    private Set<Property> modifiedProperties = new HashSet<>(Property.values().length);
    /**
     * Stays false until setUpToDate is called.
     */
    private boolean upToDate;

    /**
     * Creates a new wrapper for the specified snippet.
     *
     * @param snippet the snippet to wrap
     */
    public ModifiedSnippet(@NotNull Snippet snippet) {

        // Fields are copied one by one, and relevance is not carried over.
        setId(snippet.getId());
        setLanguage(snippet.getLanguage());
        setTitle(snippet.getTitle());
        setDescription(snippet.getDescription());
        setCode(snippet.getCode());
        setCreated(snippet.getCreated());
        setModified(snippet.getModified());
        setPublic(snippet.isPublic());
        // Tags and shares go into new lists, so adding or removing entries leaves the wrapped
        // snippet's lists unchanged.
        setTags(new ArrayList<>(snippet.getTags()));
        setShares(new ArrayList<>(snippet.getShares()));
        setAuthor(snippet.getAuthor());
    }

    /**
     * Adds the specified property to the list of modified properties.
     *
     * @param property the property which has changed
     */
    public void addModifiedProperty(Property property) {
        // Adding a property that is already recorded has no effect.
        modifiedProperties.add(property);
    }

    /**
     * Returns a list of {@link Property} enums which represents the properties, which have
     * changed.
     *
     * @return a list of enums which represents the properties which have changed
     */
    public Set<Property> getModifiedProperties() {
        // This is a read-only view, not a copy, so it also shows properties added later.
        return Collections.unmodifiableSet(modifiedProperties);
    }

    /**
     * Returns whether or not the specified property is modified.
     *
     * @param property the modified property
     * @return whether or not the specified property is modified.
     */
    public boolean hasChanged(Property property) {
        return modifiedProperties.contains(property);
    }

    /**
     * Returns {@code true} if this snippet is the up to date version of the wrapped snippet.
     *
     * @return the up to date state of this snippet.
     */
    public boolean isUpToDate() {
        return upToDate;
    }

    /**
     * Sets the up to date state for this snippet. A snippet is up to date if it contains the
     * same data as the wrapped snippet.
     *
     * @param upToDate the new up to date state.
     */
    public void setUpToDate(boolean upToDate) {
        this.upToDate = upToDate;
    }
}
