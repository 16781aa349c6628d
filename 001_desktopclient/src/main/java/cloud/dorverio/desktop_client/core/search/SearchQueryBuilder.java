package cloud.dorverio.desktop_client.core.search;

import cloud.dorverio.desktop_client.core.snippet_manager.SnippetIndex.SnippetField;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.core.KeywordAnalyzer;
import org.apache.lucene.analysis.core.SimpleAnalyzer;
import org.apache.lucene.analysis.core.WhitespaceAnalyzer;
import org.apache.lucene.analysis.miscellaneous.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.BoostQuery;
import org.apache.lucene.search.ConstantScoreQuery;
import org.apache.lucene.search.DisjunctionMaxQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;

/**
 * Builds the Lucene query for a search term. Every word of the term must match, as a prefix, in
 * at least one of the text fields of the snippet index. A word scores by the best field it matches
 * in, so a match in the title ranks above one in the description or the code.
 */
class SearchQueryBuilder {

    /**
     * The analyzers of the searched fields, as SnippetIndex indexes them. The title is lower-cased
     * when indexed and the search term by SearchService, so whitespace splitting suffices there.
     */
    private static final Analyzer ANALYZER = new PerFieldAnalyzerWrapper(new SimpleAnalyzer(), Map.of(
            SnippetField.TITLE, new WhitespaceAnalyzer(),
            SnippetField.DESCRIPTION, new SimpleAnalyzer(),
            SnippetField.CODE, new SimpleAnalyzer(),
            SnippetField.TAG, new KeywordAnalyzer(),
            SnippetField.LANGUAGE, new KeywordAnalyzer()));

    private static final float TITLE_BOOST = 2f;

    /**
     * Share of the other matching fields added to a word's best field score, so that of two
     * snippets matching a word in the same best field, the one matching it in more fields ranks
     * higher.
     */
    private static final float TIE_BREAKER = 0.1f;

    private final String term;

    SearchQueryBuilder(String term) {
        this.term = term;
    }

    Query build() {
        BooleanQuery.Builder query = new BooleanQuery.Builder();
        for (String word : term.trim().split("\\s+")) {
            query.add(wordQuery(word), BooleanClause.Occur.MUST);
        }
        return query.build();
    }

    private Query wordQuery(String word) {
        List<Query> fieldQueries = new ArrayList<>();
        addFieldQuery(fieldQueries, SnippetField.TITLE, word, TITLE_BOOST);
        addFieldQuery(fieldQueries, SnippetField.DESCRIPTION, word, 1f);
        addFieldQuery(fieldQueries, SnippetField.CODE, word, 1f);
        addFieldQuery(fieldQueries, SnippetField.TAG, word, 1f);
        addFieldQuery(fieldQueries, SnippetField.LANGUAGE, word, 1f);
        return new DisjunctionMaxQuery(fieldQueries, TIE_BREAKER);
    }

    /**
     * Adds the query of the word in one field: every token the field's analyzer makes of the word
     * must be the prefix of a token in that field. The field matches with a constant score of the
     * given boost. A word of which the analyzer keeps no token (e.g. "42" for the code) adds no
     * query for that field.
     */
    private void addFieldQuery(List<Query> fieldQueries, String field, String word, float boost) {
        List<String> tokens = analyze(field, word);
        if (tokens.isEmpty()) {
            return;
        }

        BooleanQuery.Builder fieldQuery = new BooleanQuery.Builder();
        for (String token : tokens) {
            fieldQuery.add(new PrefixQuery(new Term(field, token)), BooleanClause.Occur.MUST);
        }
        fieldQueries.add(new BoostQuery(new ConstantScoreQuery(fieldQuery.build()), boost));
    }

    private static List<String> analyze(String field, String word) {
        List<String> tokens = new ArrayList<>();
        try (TokenStream stream = ANALYZER.tokenStream(field, word)) {
            CharTermAttribute token = stream.addAttribute(CharTermAttribute.class);
            stream.reset();
            while (stream.incrementToken()) {
                tokens.add(token.toString());
            }
            stream.end();
        } catch (IOException exception) {
            // reading from a string does not fail
            throw new UncheckedIOException(exception);
        }
        return tokens;
    }
}
