/*
 * Writes timestamped lines to standard output or to a log file, and keeps the most recent lines in
 * memory for error reports. A single private instance owns both the stream and the history. The
 * static log and getHistory methods share them under the class lock. Lines logged after close
 * reaches a file stream do not reach the file.
 */
package cloud.dorverio.desktop_client.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class Logger {

	private static final DateFormat TIME_FORMAT		= new SimpleDateFormat("HH:mm:ss.SSS");
	private static final Logger INSTANCE			= new Logger();

	private LoggerHistory history	= new LoggerHistory();
	private PrintStream out;


	private Logger() {
		// Only the exact value "console" selects standard output; any other value, or no value,
		// logs to log.txt in the working directory.
		final String logType = System.getProperty("codestore.logging");
		if ("console".equals(logType)) {
			out = System.out;
		}
		else {
			final File logFile = new File("log.txt");
			// Deleting the file first means each run starts with an empty file, even though the
			// stream opens in append mode.
			if (logFile.exists()) {
				logFile.delete();
			}
			try {
				final FileOutputStream fileOutputStream = new FileOutputStream(logFile,true);
				out = new PrintStream(fileOutputStream);
			} catch (FileNotFoundException exception) {
				out = System.out;
				out.println("Error while initializing logger.");
				out.println(exception);
			}
		}
	}

	public static synchronized void log(String message) {
		final String timestamp		= TIME_FORMAT.format(System.currentTimeMillis());
		// For example, "ready" logged at 14:03:05.120 becomes "(14:03:05.120) : ready".
		message						= String.format("(%s) : %s", timestamp, message);
		INSTANCE.out.println(message);

		INSTANCE.history.append(message);
	}

	public static void log(@NotNull Throwable exception) {
		final Writer writer	= new StringWriter();
		exception.printStackTrace(new PrintWriter(writer));
		log(writer.toString());
	}

	public static void close() {
		INSTANCE.out.flush();
		// Standard output is flushed but left open.
		if (INSTANCE.out != System.out) {
			INSTANCE.out.close();
		}
	}


	/**
	 * A read-only copy of the messages logged so far, as other threads go on logging meanwhile.
	 */
	public static synchronized List<String> getHistory() {
		return List.copyOf(INSTANCE.history.messages);
	}

	/**
	 * Stores several log messages inside a {@link LinkedList}.
	 * The maximum size is defined by {@link #MAX_SIZE}.
	 */
	private static class LoggerHistory {

		private static final int MAX_SIZE = 250;
		private LinkedList<String> messages = new LinkedList<>();


		public void append(String message) {
			messages.add(message);
			// Trimming happens after the add: the 251st message raises the size to 251, so the
			// oldest message is dropped to keep 250.
			if (this.messages.size() > MAX_SIZE) {
				messages.removeFirst();
			}
		}
	}
}
