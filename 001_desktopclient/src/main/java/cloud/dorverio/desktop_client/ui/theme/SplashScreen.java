/*
 * Acts as a ThemeApplier that swaps the splash image: on a theme change it copies the light or
 * dark image over splash.jpg in BIN_ROOT and records that theme in the UI_SPLASH_THEME setting.
 */
package cloud.dorverio.desktop_client.ui.theme;

import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.options.Settings;
import cloud.dorverio.desktop_client.core.util.Persistence;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Updates the splash screen depending on the current theme.
 */
class SplashScreen extends Persistence implements ThemeApplier
{
    private static final Path SPLASH_FILE = BIN_ROOT.resolve("splash.jpg");
    private static final Path SPLASH_FILE_LIGHT = BIN_ROOT.resolve("splash_light.jpg");
    private static final Path SPLASH_FILE_DARK = BIN_ROOT.resolve("splash_dark.jpg");

    @Override
    public void applyLightTheme()
    {
        ThemeOption currentSplashScreenTheme = Settings.UI_SPLASH_THEME.getValue();

        // Comparing with the stored setting skips the copy when the splash already matches, so
        // repeated theme applications touch the file only on an actual change.
        if (currentSplashScreenTheme != ThemeOption.LIGHT)
        {
            apply(SPLASH_FILE_LIGHT);
            Settings.UI_SPLASH_THEME.setValue(ThemeOption.LIGHT);
        }
    }

    @Override
    public void applyDarkTheme()
    {
        ThemeOption currentSplashScreenTheme = Settings.UI_SPLASH_THEME.getValue();

        if (currentSplashScreenTheme != ThemeOption.DARK)
        {
            apply(SPLASH_FILE_DARK);
            Settings.UI_SPLASH_THEME.setValue(ThemeOption.DARK);
        }

    }

    private void apply(Path file)
    {
        // Copy failures are logged, not thrown, so switching themes goes on even when the splash
        // file cannot be written.
        try
        {
            copyFile(file, SPLASH_FILE);
        }
        catch (IOException e)
        {
            Logger.log("Splash-Screen konnte nicht aktualisiert werden.");
            Logger.log(e);
        }
    }
}
