/*
 * Holds the selected comparator and whether relevance sorting is disabled, as JavaFX properties
 * the view binds to. disableRelevanceSort forces RELEVANCE_COMPARATOR on when enabling relevance
 * and restores the remembered earlier option when disabling it.
 */
package cloud.dorverio.desktop_client.ui.sort;

import cloud.dorverio.desktop_client.core.sort.ComparatorFactory.ComparatorType;
import cloud.dorverio.desktop_client.core.sort.SortSettings;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Model for the sort-menu.
 */
public class SortModel
{
    private SimpleObjectProperty<ComparatorType> comparatorProperty = new SimpleObjectProperty<>();
    private SimpleBooleanProperty relevanceSortDisabled = new SimpleBooleanProperty(true);

    /**
     * Last non-relevance choice, restored when relevance sorting is switched off; init seeds it
     * with the saved type.
     */
    private ComparatorType previousSortOption;

    public void init(SortSettings initialSettings)
    {
        comparatorProperty.setValue(initialSettings.getComparatorType());
        previousSortOption = initialSettings.getComparatorType();
    }

    SimpleObjectProperty<ComparatorType> comparatorProperty()
    {
        return comparatorProperty;
    }

    public SortSettings getSettings()
    {
        return new SortSettings(comparatorProperty.getValue());
    }

    public void disableRelevanceSort(boolean relevanceSortDisabled)
    {
        this.relevanceSortDisabled.setValue(relevanceSortDisabled);

        if (relevanceSortDisabled)
        {
            // Reverts only when relevance is actually selected, so any other choice the user made
            // is kept.
            if (comparatorProperty.get() == ComparatorType.RELEVANCE_COMPARATOR)
            {
                comparatorProperty.setValue(previousSortOption);
            }
        }
        else
        {
            ComparatorType currentSortOption = comparatorProperty.getValue();

            // If enabling is called twice, the second call already sees RELEVANCE_COMPARATOR and
            // must not overwrite the option saved by the first.
            if (currentSortOption != ComparatorType.RELEVANCE_COMPARATOR)
            {
                previousSortOption = currentSortOption;
            }

            comparatorProperty.setValue(ComparatorType.RELEVANCE_COMPARATOR);
        }
    }

    SimpleBooleanProperty relevanceSortDisabledProperty()
    {
        return relevanceSortDisabled;
    }
}
