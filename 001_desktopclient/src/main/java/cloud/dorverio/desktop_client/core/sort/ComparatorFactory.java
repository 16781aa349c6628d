package cloud.dorverio.desktop_client.core.sort;

import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;

import java.util.Comparator;

import static cloud.dorverio.desktop_client.ui.strings.UiMessages.MESSAGES;

/**
 * Creates snippet {@link Comparator} from a given {@link ComparatorType}.
 */
public class ComparatorFactory {

    /**
     * Defines a list of all supported comparators.
     */
    public enum ComparatorType {

        /**
         * Sorts the snippets by their relevance.
         */
        RELEVANCE_COMPARATOR(MESSAGES.getString("sort.comparator.relevance")),

        /**
         * Sorts the snippets by their creation time.
         */
        CREATION_TIME_COMPARATOR(MESSAGES.getString("sort.comparator.creationTime")),

        /**
         * Sorts the snippets by their modified time.
         */
        MODIFIED_TIME_COMPARATOR(MESSAGES.getString("sort.comparator.modifiedTime")),

        /**
         * Sorts the snippets by their title.
         */
        TITLE_COMPARATOR(MESSAGES.getString("sort.comparator.title"));


        /**
         * Looked up from MESSAGES once, when the enum constants are created.
         */
        private final String label;

        ComparatorType(String label) {
            this.label = label;
        }

        /**
         * Shows the localized label. Persistence uses name() instead, so changing a label does not
         * affect stored settings.
         */
        @Override
        public String toString() {
            return label;
        }
    }


    /**
     * Returns a new comparator on every call. Each ComparatorType constant needs its own case
     * here, or it falls through to the default and throws an Error.
     */
    Comparator<Snippet> createComparator(ComparatorType comparatorType) {
        switch (comparatorType) {
            case RELEVANCE_COMPARATOR:
                return new RelevanceComparator();
            case CREATION_TIME_COMPARATOR:
                return new CreationTimeComparator();
            case MODIFIED_TIME_COMPARATOR:
                return new ModifiedTimeComparator();
            case TITLE_COMPARATOR:
                return new TitleComparator();

            default:
                throw new IncompatibleClassChangeError();
        }

    }

}
