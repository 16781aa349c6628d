/*
 * Builds a plain-text error report and posts it through ErrorReportNetworkController. The report
 * lists the app version, the current time, the operating system and the string form of several
 * setting constants. After these come all the lines the Logger still holds in memory.
 */
package cloud.dorverio.desktop_client.core.error;

import cloud.dorverio.desktop_client.FxApplication;
import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.options.CoreSettings;
import cloud.dorverio.desktop_client.core.options.Settings;
import cloud.dorverio.desktop_client.core.util.ServerErrorException;

import com.google.inject.Inject;

import java.io.IOException;
import java.text.DateFormat;

public class ErrorReporter {

	/**
	 * Guice fills this field only when it builds the ErrorReporter, so an instance made with new
	 * has no controller.
	 */
	@Inject
	private ErrorReportNetworkController network;


	public void sendReport() throws ServerErrorException, IOException {
		Logger.log("Sending error report...");
		network.reportError(new ErrorReport().toString());
	}


	private static class ErrorReport {

		@Override
		public String toString() {
			final StringBuilder content = new StringBuilder();
			// The time is formatted with a medium date style and a short time style in the default
			// locale.
			content.append("Fehler in Version ").append(FxApplication.getVersionString()).append("\n")
					.append("Zeit: ").append(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(System.currentTimeMillis())).append("\n")
					.append("Betriebssystem: ").append(System.getProperty("os.name")).append("\n")
					.append("Einstellungen: ").append(CoreSettings.AUTO_SEND_ERROR_REPORT).append("\n")
					.append(CoreSettings.AUTO_LOGIN).append("\n")
					.append(CoreSettings.CHECK_UPDATE_ON_STARTUP).append("\n")
					.append(Settings.SHOW_LOGIN_ON_STARTUP).append("\n")
					.append(Settings.SAVE_FILTER_SETTINGS).append("\n")
					.append(Settings.SAVE_SORT_SETTINGS).append("\n")
					.append(Settings.SELECT_BEST_SEARCH_RESULT).append("\n")
					.append(Settings.FILTER_AUTO_APPLY_TAGS).append("\n")
					.append(Settings.UI_THEME).append("\n\n");


			// getHistory returns a copy, so other threads logging during this loop cannot disturb
			// it.
			for (String message : Logger.getHistory()) {
				content.append(message).append("\n");
			}

			return content.toString();
		}
	}
}
