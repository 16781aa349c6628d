/*
 * Tears the client down and persists the user's sort and filter choices. shutDown logs out, closes
 * every controller, saves the options, runs the one registered shutdown action and closes the
 * logger last. The save methods write a setting's JSON only while its save option is on and
 * otherwise reset it, so InitializationService falls back to its defaults on the next start.
 */
package cloud.dorverio.desktop_client.core.initialization;

import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.filter.FilterSettings;
import cloud.dorverio.desktop_client.core.login.LoginService;
import cloud.dorverio.desktop_client.core.options.Options;
import cloud.dorverio.desktop_client.core.options.Settings;
import cloud.dorverio.desktop_client.core.sort.SortSettings;
import cloud.dorverio.desktop_client.ui.Controller;

import com.google.inject.Inject;

public class ShutdownService {
    @Inject
    private LoginService loginService;

    private Runnable actionToRunOnShutdown;

    public void shutDown() {
        logout();

        Controller.closeAllControllers();
        Options.getInstance().save();
        if (actionToRunOnShutdown != null) {
            actionToRunOnShutdown.run();
        }

        Logger.close();
    }

    public void saveSortSettings(SortSettings sortSettings) {
        if (Settings.SAVE_SORT_SETTINGS.getValue()) {
            Settings.SORT_SETTINGS.setValue(sortSettings.asJson());
        } else {
            Settings.SORT_SETTINGS.reset();
        }
    }

    public void saveFilterSettings(FilterSettings filterSettings) {
        if (Settings.SAVE_FILTER_SETTINGS.getValue()) {
            Settings.FILTER_SETTINGS.setValue(filterSettings.asJson());
        } else {
            Settings.FILTER_SETTINGS.reset();
        }
    }

    /**
     * Holds a single action; a later call replaces the earlier one.
     */
    public void runOnShutdown(Runnable action) {
        this.actionToRunOnShutdown = action;
    }

    private void logout() {
        try {
            // Swallowing logout failures keeps a network error from stopping the remaining
            // shutdown steps.
            loginService.logout();
        } catch (Exception ignored) {
            // ignore logout errors during program shutdown
        }
    }
}
