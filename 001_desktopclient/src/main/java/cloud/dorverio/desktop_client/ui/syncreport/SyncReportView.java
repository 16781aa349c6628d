package cloud.dorverio.desktop_client.ui.syncreport;

import cloud.dorverio.desktop_client.core.synchronization.SyncResult;
import cloud.dorverio.desktop_client.core.synchronization.SyncResultEntry;

import java.util.List;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.VBox;

import static cloud.dorverio.desktop_client.ui.Controller.SYNC_END;
import static cloud.dorverio.desktop_client.ui.strings.UiMessages.MESSAGES;

/**
 * Logic for displaying information about the synchronization report.
 */
public class SyncReportView
{
    @FXML
    private VBox syncReportView;

    /**
     * Children are only ever added here, so earlier reports stay in the box.
     */
    @FXML
    public void initialize()
    {
        SYNC_END.register(syncResult ->
        {
            // A null result shows nothing.
            if (syncResult == null)
            {
                return;
            }

            if (syncResult.isEmpty())
            {
                Label noChangesLabel = new Label(MESSAGES.getString("syncreport.nochanges"));
                syncReportView.getChildren().add(noChangesLabel);
            }
            else
            {
                show(syncResult);
            }
        });
    }

    /**
     * Displays a synchronization report.
     *
     * @param syncResult The result of the synchronization.
     */
    private void show(SyncResult syncResult)
    {
        // Fixed order: errors, new, updated, deleted. Only the updated and deleted sections get a
        // separator before them.
        showErrorCount(syncResult.getErrorCount());
        showNewSnippets(syncResult.getNewSnippets());
        showUpdatedSnippets(syncResult.getUpdatedSnippets());
        showDeletedSnippets(syncResult.getDeletedSnippets());
    }

    /**
     * Creates a label which shows how many snippets failed to synchronize.
     *
     * @param errorCount The number of failed snippets.
     */
    private void showErrorCount(int errorCount)
    {
        if (errorCount > 0)
        {
            // These bundle entries use String.format placeholders such as %d, not the {0} style of
            // UiMessages.format.
            String message = String.format(MESSAGES.getString("syncreport.failed"), errorCount);
            Label errorLabel = new Label(message);
            errorLabel.getStyleClass().add("error");
            syncReportView.getChildren().add(errorLabel);
        }
    }

    /**
     * Adds a list with the titles of all new snippets to the synchronization report.
     *
     * @param newSnippets The new snippets.
     */
    private void showNewSnippets(List<SyncResultEntry> newSnippets)
    {
        // An empty list adds nothing, not even its heading.
        if (!newSnippets.isEmpty())
        {
            createList(newSnippets, "syncreport.new");
        }
    }

    /**
     * Adds a list with the titles of all changed snippets to the synchronization report.
     *
     * @param updatedSnippets The changed snippets.
     */
    private void showUpdatedSnippets(List<SyncResultEntry> updatedSnippets)
    {
        if (!updatedSnippets.isEmpty())
        {
            addSeparator();
            createList(updatedSnippets, "syncreport.updated");
        }
    }

    /**
     * Adds a list with the titles of all deleted snippets to the synchronization report.
     *
     * @param deletedSnippets The deleted snippets.
     */
    private void showDeletedSnippets(List<SyncResultEntry> deletedSnippets)
    {
        if (!deletedSnippets.isEmpty())
        {
            addSeparator();
            createList(deletedSnippets, "syncreport.deleted");
        }
    }

    /**
     * Displays a list of snippet titles.
     *
     * @param snippets The snippets.
     * @param headingKey The bundle key of the heading for the list.
     */
    private void createList(List<SyncResultEntry> snippets, String headingKey)
    {
        // The heading entry gets the number of snippets, for example 3 for three entries.
        String message = String.format(MESSAGES.getString(headingKey), snippets.size());
        syncReportView.getChildren().add(new Label(message));

        VBox snippetList = new VBox();
        // Titles are indented 25 pixels from the left under their heading.
        VBox.setMargin(snippetList, new Insets(0, 0, 0, 25));
        ObservableList<Node> listNode = snippetList.getChildren();
        for (SyncResultEntry snippet : snippets)
        {
            listNode.add(new Label(snippet.title));
        }

        syncReportView.getChildren().add(snippetList);
    }

    private void addSeparator()
    {
        syncReportView.getChildren().add(new Separator());
    }
}
