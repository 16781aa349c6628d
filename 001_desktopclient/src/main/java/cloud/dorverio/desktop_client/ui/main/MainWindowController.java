/*
 * Applies the theme chosen in the settings to the window's root pane on load, and registers a
 * SWITCH_THEME handler that reapplies the theme through the same applier.
 */
package cloud.dorverio.desktop_client.ui.main;

import cloud.dorverio.desktop_client.core.options.Settings;
import cloud.dorverio.desktop_client.ui.Controller;
import cloud.dorverio.desktop_client.ui.theme.Theme;
import cloud.dorverio.desktop_client.ui.theme.ThemeApplier;

import com.google.inject.Inject;

import javafx.fxml.FXML;
import javafx.scene.layout.AnchorPane;

public class MainWindowController extends Controller {
    @Inject
    private Theme theme;

    @FXML
    private AnchorPane root;

    @FXML
    public void initialize() {
        ThemeApplier themeApplier = new WindowThemeHelper(root);
        theme.setCurrentTheme(Settings.UI_THEME.getValue());
        theme.apply(themeApplier);

        SWITCH_THEME.register(() -> theme.apply(themeApplier));

        // Only when this system property parses as true is the preferred size fixed at 1280 by
        // 720.
        if (Boolean.parseBoolean(System.getProperty("codestore.720p"))) {
            root.setPrefWidth(1280);
            root.setPrefHeight(720);
        }
    }
}
