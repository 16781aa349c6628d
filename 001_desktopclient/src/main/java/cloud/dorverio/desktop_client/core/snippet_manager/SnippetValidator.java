/*
 * Checks a snippet against a chosen set of rules. Each Requirement is a lambda that throws
 * InvalidSnippetException with its own error type when its rule is broken. The static validate
 * method runs the given requirements in the order they are passed and stops at the first failure.
 * A static table links most requirements to the ModifiedSnippet property they check.
 */
package cloud.dorverio.desktop_client.core.snippet_manager;

import static cloud.dorverio.desktop_client.core.snippet_manager.InvalidSnippetException.ErrorType.*;

import cloud.dorverio.desktop_client.core.User;

import java.util.HashMap;
import java.util.Map;

class SnippetValidator {

    /**
     * Several requirements share one property; both title rules map to TITLE, for example.
     * CREATION_TIME_SET and LAST_MODIFIED_SET have no entry, so looking them up returns null.
     */
    private static final Map<Requirement, ModifiedSnippet.Property> propertyMap = new HashMap<>();

    static {
        propertyMap.put(Requirement.TITLE_SET, ModifiedSnippet.Property.TITLE);
        propertyMap.put(Requirement.TITLE_LENGTH_VALID, ModifiedSnippet.Property.TITLE);
        propertyMap.put(Requirement.DESCRIPTION_LENGTH_VALID, ModifiedSnippet.Property.DESCRIPTION);
        propertyMap.put(Requirement.CODE_SET, ModifiedSnippet.Property.CODE);
        propertyMap.put(Requirement.CODE_LENGTH_VALID, ModifiedSnippet.Property.CODE);
        propertyMap.put(Requirement.NO_SHARES, ModifiedSnippet.Property.SHARES);
        propertyMap.put(Requirement.SHARES_COUNT_VALID, ModifiedSnippet.Property.SHARES);
        propertyMap.put(Requirement.USERNAME_LENGTH_VALID, ModifiedSnippet.Property.SHARES);
        propertyMap.put(Requirement.TAG_COUNT_VALID, ModifiedSnippet.Property.TAGS);
        propertyMap.put(Requirement.TAG_LENGTH_VALID, ModifiedSnippet.Property.TAGS);
    }

    /**
     * Requirement has a single abstract method, so each constant below is a lambda; as interface
     * fields they are implicitly public, static and final.
     */
    public interface Requirement {

        final static Requirement CREATION_TIME_SET = snippet -> {

            // Zero or a negative value counts as unset, which matches the writer leaving "created"
            // out of the JSON unless it is above zero.
            if (snippet.getCreated() <= 0) {
                throw new InvalidSnippetException(CREATION_TIME_MISSING);
            }
        };

        final static Requirement LAST_MODIFIED_SET = snippet -> {

            // The reader resets modified to 0 when it equals created, so a snippet read back in
            // that state fails this rule.
            if (snippet.getModified() <= 0) {
                throw new InvalidSnippetException(LAST_MODIFIED_MISSING);
            }
        };

        final static Requirement TITLE_SET = snippet -> {

            if (snippet.getTitle().isEmpty()) {
                throw new InvalidSnippetException(TITLE_MISSING);
            }
        };

        final static Requirement TITLE_LENGTH_VALID = snippet -> {

            // The length is counted in UTF-16 chars; a title exactly MAX_TITLE_LENGTH long passes,
            // and one char more fails.
            if (snippet.getTitle().length() > Snippet.MAX_TITLE_LENGTH) {
                throw new InvalidSnippetException(TITLE_TOO_LONG);
            }
        };

        final static Requirement DESCRIPTION_LENGTH_VALID = snippet -> {

            if (snippet.getDescription().length() > Snippet.MAX_DESCRIPTION_LENGTH) {
                throw new InvalidSnippetException(DESCRIPTION_TOO_LONG);
            }
        };

        final static Requirement CODE_SET = snippet -> {

            if (snippet.getCode().isEmpty()) {
                throw new InvalidSnippetException(CODE_MISSING);
            }
        };

        final static Requirement CODE_LENGTH_VALID = snippet -> {

            if (snippet.getCode().length() > Snippet.MAX_CODE_LENGTH) {
                throw new InvalidSnippetException(CODE_TOO_LONG);
            }
        };

        final static Requirement TAG_COUNT_VALID = snippet -> {

            if (snippet.getTags().size() > Snippet.MAX_TAGS) {
                throw new InvalidSnippetException(TOO_MANY_TAGS);
            }
        };

        final static Requirement TAG_LENGTH_VALID = snippet -> {

            // The first tag over the limit ends the check with TAG_TOO_LONG.
            for (String tag : snippet.getTags()) {
                if (tag.length() > Snippet.MAX_TAG_LENGTH) {
                    throw new InvalidSnippetException(TAG_TOO_LONG);
                }
            }
        };

        final static Requirement SHARES_COUNT_VALID = snippet -> {

            if (snippet.getShares().size() > Snippet.MAX_SHARES) {
                throw new InvalidSnippetException(TOO_MANY_SHARES);
            }
        };

        final static Requirement NO_SHARES = snippet -> {

            // This is stricter than SHARES_COUNT_VALID, because a single share already fails.
            if (!snippet.getShares().isEmpty()) {
                throw new InvalidSnippetException(UNPERMITTED_SHARES);
            }
        };

        final static Requirement USERNAME_LENGTH_VALID = snippet -> {

            // Each shared name must fall within MIN and MAX inclusive; the short check runs first,
            // so one name reports only one of the two errors.
            for (User user : snippet.getShares()) {
                if (user.getUserName().length() < User.MIN_USERNAME_LENGTH) {
                    throw new InvalidSnippetException(USERNAME_TOO_SHORT);
                }
                if (user.getUserName().length() > User.MAX_USERNAME_LENGTH) {
                    throw new InvalidSnippetException(USERNAME_TOO_LONG);
                }
            }
        };

        void validate(Snippet snippet) throws InvalidSnippetException;
    }

    static void validate(Snippet snippet, Requirement... requirements)
        throws InvalidSnippetException {

        // Order matters: with the list SnippetManager passes, a snippet with an empty title and
        // empty code reports TITLE_MISSING. Passing no requirements checks nothing and throws
        // nothing.
        for (Requirement requirement : requirements) {
            requirement.validate(snippet);
        }
    }
}
