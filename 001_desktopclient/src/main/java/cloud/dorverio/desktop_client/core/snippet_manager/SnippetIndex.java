package cloud.dorverio.desktop_client.core.snippet_manager;

import cloud.dorverio.desktop_client.core.Logger;
import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.shared.snippet.TagUtil;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.analysis.core.SimpleAnalyzer;
import org.apache.lucene.analysis.core.WhitespaceAnalyzer;
import org.apache.lucene.analysis.miscellaneous.PerFieldAnalyzerWrapper;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.ByteBuffersDirectory;
import org.apache.lucene.store.Directory;
import org.jetbrains.annotations.NotNull;

/**
 * Stores the textual information of snippets in an index for search operations.
 */
@Singleton
public class SnippetIndex
{
	/**
	 * Classifier used to filter specific fields during queries.
	 */
	public static final class SnippetField
	{
		/**
		 * Stored and untokenized, so update and delete can match a snippet by its exact id term.
		 */
		private static final String ID = "id";
		public static final String LANGUAGE = "language";
		public static final String TITLE = "title";
		public static final String DESCRIPTION = "description";
		public static final String CODE = "code";
		public static final String PUBLIC = "public";
		public static final String TAG = "tag";
		public static final String AUTHOR = "author";
	}

	private Directory index;

	private DirectoryReader reader;
	private IndexSearcher searcher;

	@Inject
	private UserIndex userIndex;

	/**
	 * Creates a new index.
	 */
	public SnippetIndex()
	{
		// Registered once per instance. On exit it closes the reader before the directory.
		closeOnShutdown();

		index = new ByteBuffersDirectory();
	}

	/**
	 * Executes a query using the given filter description.
	 *
	 * @param query Filter description
	 * @return Map of matching snippet ids and their relevance
	 */
	public @NotNull Map<String, Float> query(Query query)
	{
		try
		{
			// Opened lazily on the first query. Lucene cannot open a directory that has no commit,
			// so a query before any add fails with an IOException, rethrown here.
			if (reader == null)
			{
				reader = DirectoryReader.open(index);
				searcher = new IndexSearcher(reader);
			}
			else
			{
				// openIfChanged returns null when nothing was committed since the last open.
				// Otherwise the old reader is closed and replaced so new writes become searchable.
				DirectoryReader newReader = DirectoryReader.openIfChanged(reader);

				if (newReader != null)
				{
					reader.close();
					reader = newReader;
					searcher = new IndexSearcher(reader);
				}
			}

			// Integer.MAX_VALUE returns every hit, with no paging.
			TopDocs results = searcher.search(query, Integer.MAX_VALUE);

			Map<String, Float> result = new HashMap<>(results.scoreDocs.length);
			for (ScoreDoc doc : results.scoreDocs)
			{
				// Only the id is loaded; every other field is indexed with Store.NO.
				Document document = reader.storedFields().document(doc.doc, Collections.singleton(SnippetField.ID));
				String snippetId = document.get(SnippetField.ID);
				float relevance = doc.score;
				// If two documents share an id, the later score overwrites the earlier one.
				result.put(snippetId, relevance);
			}

			return result;
		}
		catch (IOException exception)
		{
			throw new RuntimeException(exception);
		}
	}

	/**
	 * Extracts the text from the given snippets and adds it to the index.
	 *
	 * @param snippets Text source for the index
	 */
	synchronized void add(Collection<Snippet> snippets) throws IOException
	{
		long time = System.currentTimeMillis();

		// A single writer covers the whole batch. Closing it commits, so all snippets become
		// visible together. Lucene allows one writer at a time, and the synchronization thread
		// writes while the JavaFX thread does, so every writing method is synchronized.
		try (IndexWriter writer = createWriter())
		{
			for (Snippet snippet : snippets)
			{
				add(snippet, writer);
			}
		}

		long executionTime = System.currentTimeMillis() - time;
		Logger.log("Indexing finished after " + executionTime + "ms");
	}

	/**
	 * Extracts the text from the given snippet and adds it to the index.
	 *
	 * @param snippet Text source for the index
	 */
	synchronized void add(Snippet snippet) throws IOException
	{
		try (IndexWriter writer = createWriter())
		{
			add(snippet, writer);
		}
	}

	private void add(Snippet snippet, IndexWriter writer) throws IOException
	{
		writer.addDocument(document(snippet));

		// Own snippets have no author and add nothing to the user index.
		if (snippet.getAuthor() != null)
		{
			userIndex.add(snippet.getAuthor());
		}
	}

	/**
	 * Replaces the text of the snippet in the index with the new text.
	 *
	 * @param snippet Text source for the index
	 */
	synchronized void update(Snippet snippet) throws IOException
	{
		try (IndexWriter writer = createWriter())
		{
			// This deletes every document whose id term matches, then adds the new one. Unlike
			// add, it does not register the author in the user index.
			writer.updateDocument(new Term(SnippetField.ID, snippet.getId()), document(snippet));
		}
	}

	/**
	 * Removes the given snippet from the snippet index.
	 *
	 * @param snippetId ID of the snippet to delete
	 */
	synchronized void delete(String snippetId) throws IOException
	{
		try (IndexWriter writer = createWriter())
		{
			writer.deleteDocuments(new Term(SnippetField.ID, snippetId));
		}
	}

	private org.apache.lucene.document.Document document(Snippet snippet)
	{
		return new SnippetDocument(snippet).doc();
	}

	private IndexWriter createWriter() throws IOException
	{
		return new IndexWriter(index, new IndexWriterConfig(createAnalyzer()));
	}

	/**
	 * These analyzers only affect TextFields. StringFields are indexed as single untokenized terms
	 * regardless. SimpleAnalyzer splits on non-letters and lowercases, so "int x2" yields "int"
	 * and "x". WhitespaceAnalyzer keeps case and punctuation.
	 */
	private Analyzer createAnalyzer()
	{
		Analyzer noAnalyzer = new KeywordAnalyzer();
		Analyzer simpleAnalyzer = new SimpleAnalyzer();
		Analyzer whitespaceAnalyzer = new WhitespaceAnalyzer();

		Map<String, Analyzer> analyzerMap = new HashMap<>();

		analyzerMap.put(SnippetField.TITLE, whitespaceAnalyzer);
		analyzerMap.put(SnippetField.DESCRIPTION, simpleAnalyzer);
		analyzerMap.put(SnippetField.CODE, simpleAnalyzer);

		analyzerMap.put(SnippetField.ID, noAnalyzer);
		analyzerMap.put(SnippetField.TAG, noAnalyzer);
		analyzerMap.put(SnippetField.LANGUAGE, noAnalyzer);
		analyzerMap.put(SnippetField.AUTHOR, noAnalyzer);
		analyzerMap.put(SnippetField.PUBLIC, noAnalyzer);

		return new PerFieldAnalyzerWrapper(new SimpleAnalyzer(), analyzerMap);
	}

	// Closes the index and the reader before the application shuts down.
	private void closeOnShutdown()
	{
		Runtime.getRuntime().addShutdownHook(
				new Thread(() ->
				{
					try
					{
						if (reader != null)
						{
							reader.close();
						}
					}
					catch (Exception exception)
					{
						exception.printStackTrace();
					}

					try
					{
						if (index != null)
						{
							index.close();
						}
					}
					catch (Exception exception)
					{
						exception.printStackTrace();
					}
				})
		);
	}

	private static class SnippetDocument
	{
		private org.apache.lucene.document.Document document;

		SnippetDocument(Snippet snippet)
		{
			document = new org.apache.lucene.document.Document();

			document.add(new StringField(SnippetField.ID, snippet.getId(), Field.Store.YES));

			// Lowercased here because the whitespace analyzer used for titles does not change
			// case.
			document.add(new TextField(SnippetField.TITLE, snippet.getTitle().toLowerCase(), Field.Store.NO));
			document.add(new TextField(SnippetField.DESCRIPTION, snippet.getDescription(), Field.Store.NO));
			document.add(new TextField(SnippetField.CODE, snippet.getCode(), Field.Store.NO));

			// Indexed as "1" or "0", so a query on this field must use those exact terms.
			document.add(new StringField(SnippetField.PUBLIC, snippet.isPublic() ? "1" : "0", Field.Store.NO));

			// reformat language strings for search
			String language = switch (snippet.getLanguage())
			{
				case CLISP -> "lisp";
				case SHELL -> "shell";
				case BATCH -> "batch";
				default -> snippet.getLanguage().toString().toLowerCase();
			};
			document.add(new StringField(SnippetField.LANGUAGE, language, Field.Store.NO));

			// tags
			for (String tag : snippet.getTags())
			{
				// Tags are StringFields and are not analyzed, so the normalized form is the exact
				// term a tag query must match.
				document.add(new StringField(SnippetField.TAG, TagUtil.normalize(tag), Field.Store.NO));
			}

			// author
			User author = snippet.getAuthor();
			// Own snippets are indexed under author "0".
			int authorId = author == null ? 0 : author.getId();

			document.add(new StringField(SnippetField.AUTHOR, String.valueOf(authorId), Field.Store.NO));
		}

		/**
		 * Returns the document representation of the snippet.
		 *
		 * @return Document representation of the snippet
		 */
		org.apache.lucene.document.Document doc()
		{
			return document;
		}
	}
}
