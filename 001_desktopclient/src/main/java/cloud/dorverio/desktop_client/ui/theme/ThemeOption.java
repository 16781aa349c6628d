package cloud.dorverio.desktop_client.ui.theme;

import cloud.dorverio.desktop_client.ui.strings.UiMessages;

/**
 * Defines different UI-themes which can be selected.
 */
public enum ThemeOption
{
    SYSTEM("dialog.settings.themeSelection.system"),  // System theme - light or dark depending on system settings
    LIGHT("dialog.settings.themeSelection.light"),    // Light theme
    DARK("dialog.settings.themeSelection.dark");      // Dark theme

    /**
     * Key into the "client" resource bundle.
     */
    private String messageKey;

    ThemeOption(String messageKey)
    {
        this.messageKey = messageKey;
    }

    /**
     * Returns the translation for the selected theme.
     * <b>This is what will be displayed on the menu for selecting a theme.</b>
     */
    @Override
    public String toString()
    {
        // Used as the menu text, so it is localized. A missing key throws
        // MissingResourceException.
        return UiMessages.MESSAGES.getString(messageKey);
    }
}
