/*
 * Switches between a sync report pane and the snippet pane. The report shows when a sync ends with
 * a result. The snippet pane shows when a sync ends without one, a snippet creation is requested,
 * or a selection request is accepted. Each switch leaves exactly one pane visible.
 */
package cloud.dorverio.desktop_client.ui.io;

import cloud.dorverio.desktop_client.ui.Controller;

import javafx.fxml.FXML;
import javafx.scene.layout.Pane;

/**
 * This class manages a view which displays either the result of a synchronization operation or the snippet view.
 */
public class SnippetSectionController extends Controller
{
    @FXML
    private Pane snippetView;

    @FXML
    private Pane syncReportView;

    @FXML
    public void initialize()
    {
        SYNC_END.register(syncResult ->
        {
            if (syncResult != null)
            {
                showSyncReport();
            }
            else
            {
                showSnippetView();
            }
        });

        REQUEST_SNIPPET_CREATION.register((lang, tags) -> showSnippetView());

        SELECTION_REQUEST_ACCEPTED.register(snippetId -> showSnippetView());
    }

    private void showSyncReport()
    {
        syncReportView.setVisible(true);
        snippetView.setVisible(false);
    }

    private void showSnippetView()
    {
        syncReportView.setVisible(false);
        snippetView.setVisible(true);
    }
}
