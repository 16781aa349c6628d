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
        window.getStyleClass().add(DARK_MODE_STYLE);
    }
}
