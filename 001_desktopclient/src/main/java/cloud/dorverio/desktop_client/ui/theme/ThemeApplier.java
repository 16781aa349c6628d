package cloud.dorverio.desktop_client.ui.theme;

/**
 * Describes a recipient that can apply a theme.
 *
 * A theme can invoke the {@link AbstractTheme#apply(ThemeApplier)} method to apply itself to a UI element.
 *
 * This is an implementation of the visitor pattern.
 */
public interface ThemeApplier
{
    /**
     * Each theme calls exactly one of these methods on the applier.
     */
    void applyLightTheme();

    void applyDarkTheme();
}
