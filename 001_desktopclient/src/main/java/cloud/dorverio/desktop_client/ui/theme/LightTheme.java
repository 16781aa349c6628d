/*
 * Light variant: asks the given applier to apply its light styling.
 */
package cloud.dorverio.desktop_client.ui.theme;

/**
 * Light stylesheet.
 */
public class LightTheme extends AbstractTheme
{
    @Override
    void apply(ThemeApplier themeApplier)
    {
        themeApplier.applyLightTheme();
    }
}
