package cloud.dorverio.desktop_client.ui.theme;

import cloud.dorverio.desktop_client.core.Logger;

import com.google.inject.Inject;
import com.jthemedetecor.OsThemeDetector;

/**
 * Automatically applies either the DarkTheme or the LightTheme according to the system theme.
 */
class SystemTheme extends AbstractTheme
{
    @Inject
    private LightTheme lightTheme;
    @Inject
    private DarkTheme darkTheme;

    /**
     * Set by apply(). apply(ThemeApplier) requires it to have run first.
     */
    private AbstractTheme currentTheme;

    @Override
    void apply()
    {
        // The OS theme is detected on each apply, so an OS change takes effect only at the next
        // apply.
        this.currentTheme = getSystemTheme();
        // The chosen theme handles the splash screen and SWITCH_THEME itself.
        currentTheme.apply();
    }

    @Override
    void apply(ThemeApplier themeApplier)
    {
        currentTheme.apply(themeApplier);
    }

    private AbstractTheme getSystemTheme()
    {
        try
        {
            return OsThemeDetector.getDetector().isDark() ? darkTheme : lightTheme;
        }
        catch (Throwable e)
        {
            // Any error of the theme detector must not crash the client; fall back to the light theme instead.

            Logger.log("Das System-Theme wurde nicht erkannt.");
            Logger.log(e);
            return lightTheme;
        }
    }
}
