/*
 * Checked exception that carries one ErrorType naming the snippet rule that was broken. The
 * constant's name also becomes the message, so callers can branch on getErrorType() or simply log
 * the message.
 */
package cloud.dorverio.desktop_client.core.snippet_manager;

/**
 * Exception which is thrown if a {@link cloud.dorverio.desktop_client.core.snippet_manager.Snippet Snippet}
 * is in an invalid state.
 */
public class InvalidSnippetException extends Exception {

    public enum ErrorType {
        TITLE_MISSING,
        TITLE_TOO_LONG,
        CODE_MISSING,
        CODE_TOO_LONG,
        DESCRIPTION_MISSING,
        DESCRIPTION_TOO_LONG,
        LANGUAGE_MISSING,
        CREATION_TIME_MISSING,
        LAST_MODIFIED_MISSING,
        TOO_MANY_TAGS,
        TAG_TOO_LONG,
        TOO_MANY_SHARES,
        USERNAME_TOO_SHORT,
        USERNAME_TOO_LONG,
        UNPERMITTED_SHARES,
        UNPERMITTED_VISIBILITY_RESTRICTION
    }

    private ErrorType errorType;

    public InvalidSnippetException(ErrorType errorType) {
        // errorType must not be null, because name() is called on it before the field is set.
        super(errorType.name());
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
