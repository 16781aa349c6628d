package cloud.dorverio.desktop_client.ui.strings;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Provides localization support for messages shown in the UI.
 */
public class UiMessages
{
    /**
     * Loaded once with the default locale when the class is initialized; a missing bundle fails
     * class initialization.
     */
    public static final ResourceBundle MESSAGES = ResourceBundle.getBundle("client");

    /**
     * Substitutes placeholders in Strings with desired values.
     *
     * @param message The raw message, maybe with placeholders.
     * @param arguments The values to insert into the placeholders.
     *
     * @return Message with inserted values.
     */
    public static String format(String message, Object... arguments)
    {
        // Uses MessageFormat placeholders, so format("{0} of {1}", 2, 5) gives "2 of 5"; single
        // quotes act as escapes.
        MessageFormat formatter = new MessageFormat(message, getLocale());
        return formatter.format(arguments);
    }

    public static Locale getLocale()
    {
        return Locale.getDefault();
    }
}
