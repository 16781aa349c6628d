package cloud.dorverio.desktop_client.ui.theme;

import com.google.inject.Inject;

/**
 * Defines the theme which is used on the application.
 */
public class Theme
{
    @Inject
    private LightTheme lightTheme;
    @Inject
    private DarkTheme darkTheme;
    @Inject
    private SystemTheme systemTheme;

    private AbstractTheme currentTheme;

    /**
     * Sets the theme which has been selected by the user.
     *
     * @param themeOption The selected theme.
     */
    public void setCurrentTheme(ThemeOption themeOption)
    {
        // Null on the first call. Otherwise the old theme is unapplied before the new one is
        // chosen.
        if (this.currentTheme != null)
        {
            currentTheme.unapply();
        }

        // A null option throws NullPointerException here.
        switch (themeOption)
        {
            case LIGHT:
                currentTheme = lightTheme;
                break;
            case DARK:
                currentTheme = darkTheme;
                break;
            case SYSTEM:
            // Any option not handled above falls back to the system theme.
            default:
                currentTheme = systemTheme;
        }

        currentTheme.apply();
    }

    /**
     * Requires setCurrentTheme to have been called first.
     */
    public void apply(ThemeApplier themeApplier)
    {
        currentTheme.apply(themeApplier);
    }
}
