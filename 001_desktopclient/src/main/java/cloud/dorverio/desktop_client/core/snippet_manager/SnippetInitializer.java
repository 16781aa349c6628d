/*
 * Loads stored snippets into the snippet manager, and converts legacy data when only that exists
 * on disk. init takes one of two paths: it reads legacy snippets and migrates them (snippets
 * first, then config, then a backup of the legacy data), or it reads the current format. Both
 * readers pass whatever loaded to snippetManager.init before checking for errors. Any failure is
 * kept in exception, exposed through getException, and halts the chain because callNext runs only
 * while it is null.
 */
package cloud.dorverio.desktop_client.core.snippet_manager;

import cloud.dorverio.desktop_client.core.CoreMessages;
import cloud.dorverio.desktop_client.core.initialization.Initializer;
import cloud.dorverio.desktop_client.core.util.Persistence;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * Loads all stored snippets from disk.
 */
public class SnippetInitializer extends Initializer
{
	private SnippetManager snippetManager;

	private Exception exception;

	/**
	 * Creates a new SnippetInitializer.
	 *
	 * @param snippetManager Snippet manager
	 */
	public SnippetInitializer(SnippetManager snippetManager)
	{
		this.snippetManager = snippetManager;
	}

	/**
	 * Loads snippets from disk.
	 */
	@Override
	protected void init()
	{
		// upgrade from old snippet format?
		if (Files.notExists(Persistence.SNIPPET_ROOT) && Files.exists(LegacySnippetList.LEGACY_SNIPPET_ROOT))
		{
			List<Snippet> snippets = readLegacySnippets();

			// abort initialization if snippets could not be loaded
			if (exception != null)
			{
				return;
			}

			LegacyFormatMigrator migration = new LegacyFormatMigrator();

			migration.migrateSnippets(snippets);
			// A failed migration returns before migrateConfig and backupLegacyData, so the legacy
			// data stays untouched.
			if (migration.getError() != null)
			{
				exception = new IOException("Snippet format could not be converted.", migration.getError());
				return;
			}

			migration.migrateConfig();
			migration.backupLegacyData();
		}
		else
		{
			readSnippets();
		}

		if (exception == null)
		{
			callNext();
		}
	}

	/**
	 * Returns any exception thrown during the initialization.
	 *
	 * @return Exception or null if there were no exceptions
	 */
	public Exception getException()
	{
		return exception;
	}

	private void readSnippets()
	{
		try
		{
			SnippetList snippetList = new SnippetList();
			List<Snippet> snippets = snippetList.get();
			// Snippets are handed over even when some files failed to read, but the first such
			// error still becomes the exception, so init skips callNext.
			snippetManager.init(snippets);

			if (snippetList.getError() != null)
			{
				exception = new IOException(CoreMessages.MESSAGES.getString("error.loadSnippets"), snippetList.getError());
			}
		}
		catch (IOException exception)
		{
			this.exception = new IOException(CoreMessages.MESSAGES.getString("error.loadSnippets"), exception);
		}
	}

	private List<Snippet> readLegacySnippets()
	{
		try
		{
			LegacySnippetList snippetList = new LegacySnippetList();

			List<Snippet> snippets = snippetList.get();
			snippetManager.init(snippets);

			if (snippetList.getError() != null)
			{
				exception = new IOException("Snippet format could not be converted.", snippetList.getError());
			}

			return snippets;
		}
		catch (IOException exception)
		{
			this.exception = new IOException("Snippet format could not be converted.", exception);
		}

		// Reached only after an IOException, and init then returns at the exception check before
		// migrating this empty list.
		return Collections.emptyList();
	}
}
