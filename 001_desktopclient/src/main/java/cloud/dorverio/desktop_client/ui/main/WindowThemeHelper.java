package cloud.dorverio.desktop_client.ui.main;

import cloud.dorverio.desktop_client.ui.theme.ThemeApplier;

import javafx.scene.Parent;

/**
 * Dark mode is the "dark" style class on the window root; the light theme removes it.
 */
public class WindowThemeHelper implements ThemeApplier {
    private static final String DARK_MODE_STYLE = "dark";

    private final Parent window;

    public WindowThemeHelper(Parent window) {
        this.window = window;
    }

    @Override
    public void applyLightTheme() {
        window.getStyleClass().remove(DARK_MODE_STYLE);
    }

    @Override
    public void applyDarkTheme() {
        // Added once only: remove() drops a single occurrence, so a second "dark" would outlast
        // a switch back to light (e.g. dark, then system while the OS is dark, then light).
        if (!window.getStyleClass().contains(DARK_MODE_STYLE)) {
            window.getStyleClass().add(DARK_MODE_STYLE);
        }
    }
}
