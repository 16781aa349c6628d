/*
 * Back/forward navigation over snippet ids, with a cursor on the current entry. push records a new
 * selection and drops any forward entries, without notifying the listener. selectNext and
 * selectPrevious move the cursor and report the new current id to the listener. remove deletes
 * every occurrence of an id and then reports the entry under the adjusted cursor. hasNext and
 * hasPrevious are bound properties, so controls can observe them.
 */
package cloud.dorverio.desktop_client.ui.io;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

class SnippetHistory
{
    private final ObservableList<String> history = FXCollections.observableArrayList();

    /**
     * A no-op default, so select calls are harmless before setListener is called.
     */
    private SnippetSelectionHandler listener = snippetId ->
    {};

    /**
     * Index of the current entry, where -1 means the history is empty, so the first push moves it
     * to 0.
     */
    private final IntegerProperty cursor = new SimpleIntegerProperty(-1);

    private final BooleanProperty hasNextProperty = new SimpleBooleanProperty(false);
    private final BooleanProperty hasPreviousProperty = new SimpleBooleanProperty(false);

    SnippetHistory()
    {
        // Both flags recompute when the cursor or the entries change.
        hasNextProperty.bind(Bindings.createBooleanBinding(() -> cursor.get() < history.size() - 1, cursor, history));
        hasPreviousProperty.bind(Bindings.createBooleanBinding(() -> cursor.get() > 0, cursor, history));
    }

    void setListener(SnippetSelectionHandler listener)
    {
        this.listener = listener;
    }

    BooleanProperty hasNext()
    {
        return hasNextProperty;
    }

    BooleanProperty hasPrevious()
    {
        return hasPreviousProperty;
    }

    void push(String snippetId)
    {
        if (hasNext().get())
        {
            // Truncates forward entries. With [a,b,c] and cursor 0, pushing d clears [b,c] and
            // yields [a,d] with cursor 1.
            history.subList(cursor.get() + 1, history.size()).clear();
        }

        history.add(snippetId);
        cursor.set(cursor.get() + 1);
    }

    void remove(String snippetId)
    {
        // Walks backwards so a removal does not shift entries not yet visited. Only removals
        // before the cursor move it down. Example: [a,b,a,c] with cursor 3, removing a gives [b,c]
        // with cursor 1, still on c.
        for (int i = history.size() - 1; i >= 0; --i)
        {
            String entry = history.get(i);

            if (Objects.equals(entry, snippetId))
            {
                history.remove(i);

                if (i < cursor.get())
                {
                    cursor.set(cursor.get() - 1);
                }
            }
        }

        // Clamps the cursor when the current entry was the last one, or sets it to -1 when the
        // list became empty.
        if (cursor.get() >= history.size())
        {
            cursor.set(history.size() - 1);
        }

        // The listener is called even when the current id did not change, so every remove on a
        // non-empty history triggers a selection.
        if (cursor.get() >= 0)
        {
            listener.select(history.get(cursor.get()));
        }
    }

    void selectNext()
    {
        if (hasNext().get())
        {
            cursor.set(cursor.get() + 1);
            listener.select(history.get(cursor.get()));
        }
    }

    void selectPrevious()
    {
        if (hasPrevious().get())
        {
            cursor.set(cursor.get() - 1);
            listener.select(history.get(cursor.get()));
        }
    }

    interface SnippetSelectionHandler
    {
        void select(String snippetId);
    }
}
