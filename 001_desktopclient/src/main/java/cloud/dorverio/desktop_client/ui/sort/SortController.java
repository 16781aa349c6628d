/*
 * Wires the sort menu to application events: init loads the saved settings into the model, then
 * fires SORT_CHANGED with the current settings whenever the comparator changes or a sync ends, and
 * onClose hands them over for saving.
 */
package cloud.dorverio.desktop_client.ui.sort;

import cloud.dorverio.desktop_client.core.initialization.InitializationService;
import cloud.dorverio.desktop_client.core.initialization.ShutdownService;
import cloud.dorverio.desktop_client.ui.Controller;

import com.google.inject.Inject;

/**
 * Controller for the sort-menu.
 */
public class SortController extends Controller
{
    @Inject
    private InitializationService initializationService;
    @Inject
    private ShutdownService shutdownService;
    @Inject
    private SortModel model;

    public void init()
    {
        // Loaded before the listener is added, so restoring the saved type does not fire
        // SORT_CHANGED.
        model.init(initializationService.getSortSettings());
        model.comparatorProperty().addListener((observable, oldValue, newValue) -> sortChanged());

        SYNC_END.register(syncResult -> sortChanged());
    }

    private void sortChanged()
    {
        SORT_CHANGED.trigger(model.getSettings());
    }

    @Override
    public void onClose()
    {
        shutdownService.saveSortSettings(model.getSettings());
    }
}
