/*
 * Holds the "core" resource bundle and formats MessageFormat patterns under the JVM default
 * locale.
 */
package cloud.dorverio.desktop_client.core;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class CoreMessages {

	public static final ResourceBundle MESSAGES = ResourceBundle.getBundle("core");


	public static String format(String message, Object... arguments) {
		final MessageFormat formatter = new MessageFormat(message, getLocale());
		return formatter.format(arguments);
	}

	public static Locale getLocale() {
		// The default locale is read on each call, so a change to it affects later formatting.
		return Locale.getDefault();
	}
}
