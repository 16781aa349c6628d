package cloud.dorverio.desktop_client.core.sort;

import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;

import com.google.inject.Inject;

import java.util.Comparator;

import javafx.collections.transformation.SortedList;

/**
 * Sort the snippets by a given snippet comparator.
 *
 * The comparators are created by an injected {@link ComparatorFactory}.
 */
public class SortService {

    /**
     * Field injection by Guice, so this service must be obtained from the injector for the factory
     * to be set.
     */
    @Inject
    private ComparatorFactory factory;


    /**
     * Sorts the {@link SortedList} with snippet representations.
     * {@link SortSettings} will contain the used comparator for the sort operation.
     *
     * @param observableList contains a list of snippet representations to sort.
     * @param settings       contains the settings for the sort operation.
     */
    public void sort(SortedList<Snippet> observableList, SortSettings settings) {
        Comparator<Snippet> comparator = factory.createComparator(settings.getComparatorType());
        // The SortedList re-sorts its view at once and keeps later changes in this order. The
        // backing list is not reordered.
        observableList.setComparator(comparator);
    }
}
