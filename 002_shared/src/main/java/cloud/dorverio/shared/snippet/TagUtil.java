package cloud.dorverio.shared.snippet;

import java.util.Locale;

/**
 * Helpers for snippet tags.
 */
public final class TagUtil {

    private TagUtil() {
    }

    /**
     * Gives the form of a tag that is indexed and searched for, so that a tag filter finds a tag
     * whatever its case.
     *
     * @param tag Tag as the user wrote it.
     * @return The tag trimmed and lower-cased.
     */
    public static String normalize(String tag) {
        return tag.trim().toLowerCase(Locale.ROOT);
    }
}
