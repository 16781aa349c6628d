package cloud.dorverio.desktop_client.core.snippet_manager;

import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.util.Persistence;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Responsible for loading all snippets from disk.
 */
class SnippetList
{
	private Exception exception;

	/**
	 * Returns a list of snippets loaded from disk.
	 *
	 * @return List of snippets
	 * @throws IOException I/O error
	 */
	List<Snippet> get() throws IOException
	{
		SnippetReader snippetReader = new SnippetReader();
		List<Snippet> snippetList = new LinkedList<>();

		for (Path snippetPath : getSnippetPaths())
		{
			try
			{
				// A failing file is skipped and the remaining files are still read.
				snippetList.add(snippetReader.read(snippetPath));
			}
			catch (Exception exception)
			{
				// ignore errors caused by a single snippet
				Logger.log(exception);

				// remember only the first error
				if (this.exception == null)
				{
					// Only the first error is kept for getError; later ones are just logged.
					this.exception = exception;
				}
			}
		}

		return snippetList;
	}

	private List<Path> getSnippetPaths() throws IOException
	{
		if (Files.exists(Persistence.SNIPPET_ROOT))
		{
			// The listing is not recursive. Every entry, including subdirectories, is handed to
			// the reader. The try block closes the stream.
			try (Stream<Path> paths = Files.list(Persistence.SNIPPET_ROOT))
			{
				return paths.collect(Collectors.toList());
			}
		}
		else
		{
			// A missing root is not an error and gives an empty list.
			return Collections.emptyList();
		}
	}

	Exception getError()
	{
		return exception;
	}
}
