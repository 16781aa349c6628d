package cloud.dorverio.desktop_client.ui.theme;

import cloud.dorverio.desktop_client.ui.Controller;

import com.google.inject.Inject;

/**
 * Super-class for all themes.
 */
abstract class AbstractTheme
{
    @Inject
    private SplashScreen splashScreen;

    abstract void apply(ThemeApplier themeApplier);

    /**
     * The splash file is updated before SWITCH_THEME fires.
     */
    void apply()
    {
        updateSplashScreen();
        Controller.SWITCH_THEME.trigger();
    }

    /**
     * This method will be called before another theme is applied.
     */
    void unapply() { }

    private void updateSplashScreen()
    {
        // The splash screen acts as the ThemeApplier this theme visits.
        apply(splashScreen);
    }
}
