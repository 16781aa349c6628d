/*
 * Dark variant: asks the given applier to apply its dark styling.
 */
package cloud.dorverio.desktop_client.ui.theme;

/**
 * Dark stylesheet.
 */
class DarkTheme extends AbstractTheme
{
    @Override
    void apply(ThemeApplier themeApplier)
    {
        themeApplier.applyDarkTheme();
    }
}
