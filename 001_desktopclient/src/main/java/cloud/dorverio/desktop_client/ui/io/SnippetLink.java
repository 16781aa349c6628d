/*
 * Label-and-URI value for links found in text. A link is either an internal snippet link with the
 * codestore:snippets/ prefix or an http(s) web link. tokenize splits text into alternating
 * plain-text and link pieces, and parse turns one piece into a SnippetLink. toString renders a
 * link back in Markdown [label](uri) form, and equality and hashing use both label and uri.
 */
package cloud.dorverio.desktop_client.ui.io;

import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class SnippetLink
{
    private static final String MARKDOWN_LINK_FORMAT = "[%s](%s)";

    /**
     * Matches [label](uri) where the label is non-empty with no ']' and the uri is non-empty with
     * no ')'.
     */
    private static final String MARKDOWN_LINK_REGEX = "\\[[^]]+]\\([^)]+\\)";
    private static final String WEB_LINK_REGEX = "https?://[^\\s]*";

    private static final String CODESTORE_SNIPPET_URI = "codestore:snippets/";

    private static final Pattern MARKDOWN_REGEX_PATTERN = Pattern.compile(MARKDOWN_LINK_REGEX);
    private static final Pattern WEBLINK_REGEX_PATTERN = Pattern.compile(WEB_LINK_REGEX);

    /**
     * Both fields start empty, so empty() returns a link for which isEmpty is true.
     */
    private String label = "";
    private String uri = "";

    public static SnippetLink empty()
    {
        return new SnippetLink();
    }

    public static SnippetLink ofSnippetId(@NotNull String label, @NotNull String snippetId)
    {
        SnippetLink snippetLink = new SnippetLink();
        snippetLink.label = label;
        snippetLink.uri = CODESTORE_SNIPPET_URI + snippetId;
        return snippetLink;
    }

    public static SnippetLink ofUri(@NotNull String label, @NotNull String uri)
    {
        SnippetLink snippetLink = new SnippetLink();
        snippetLink.label = label;
        snippetLink.uri = uri;
        return snippetLink;
    }

    public String getSnippetId()
    {
        return getSnippetIdFromURI(uri);
    }

    public @NotNull String getLabel()
    {
        return label;
    }

    public void setLabel(@NotNull String label)
    {
        this.label = label;
    }

    public @NotNull String getUri()
    {
        return uri;
    }

    public void setUri(@NotNull String uri)
    {
        this.uri = uri;
    }

    public boolean isEmpty()
    {
        return label.isEmpty() && uri.isEmpty();
    }

    public boolean isWebLink()
    {
        // Any other scheme makes a link neither a web link nor a snippet link.
        return !isSnippetLink() && (uri.startsWith("https://") || uri.startsWith("http://"));
    }

    public boolean isSnippetLink()
    {
        return uri.startsWith(CODESTORE_SNIPPET_URI);
    }

    public static @NotNull List<String> tokenize(String description)
    {
        Pattern markdownOrWebLinkRegex = Pattern.compile("(" + MARKDOWN_LINK_REGEX + ")|(" + WEB_LINK_REGEX + ")");

        Matcher matcher = markdownOrWebLinkRegex.matcher(description);

        List<String> tokens = new LinkedList<>();

        int tokenIndex = 0;

        while (matcher.find())
        {
            int startIndex = matcher.start();
            int endIndex = matcher.end();

            tokens.add(description.substring(tokenIndex, startIndex));
            tokens.add(description.substring(startIndex, endIndex));

            tokenIndex = endIndex;
        }

        tokens.add(description.substring(tokenIndex));

        return tokens;
    }

    private String getSnippetIdFromURI(@NotNull String uri)
    {
        if (uri.startsWith(CODESTORE_SNIPPET_URI))
        {
            return uri.substring(CODESTORE_SNIPPET_URI.length());
        }

        // Any URI without the snippet prefix, web links and the empty URI included, yields
        // Snippet.UNKNOWN_ID.
        return Snippet.UNKNOWN_ID;
    }

    public static @NotNull SnippetLink parse(String markdownOrWebLink)
    {
        Matcher matcher = MARKDOWN_REGEX_PATTERN.matcher(markdownOrWebLink);

        if (matcher.matches())
        {
            int currentIndex = 1; // skip '['
            // The regex guarantees the first ']' after index 1 closes the label. For
            // '[Doc](codestore:snippets/42)' the label is 'Doc', currentIndex becomes 1+3+2=6, and
            // the uri is 'codestore:snippets/42'.
            String label = markdownOrWebLink.substring(currentIndex, markdownOrWebLink.indexOf(']', 1));
            currentIndex += label.length();
            currentIndex += 2; // skip '](' syntax

            String uri = markdownOrWebLink.substring(currentIndex, markdownOrWebLink.length() - 1); // skip last ')'

            return SnippetLink.ofUri(label, uri);
        }

        matcher = WEBLINK_REGEX_PATTERN.matcher(markdownOrWebLink);

        // A bare URL becomes both label and uri. Any other text gives an empty link.
        if (matcher.matches())
        {
            return SnippetLink.ofUri(markdownOrWebLink, markdownOrWebLink);
        }

        return empty();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (!(o instanceof SnippetLink))
        {
            return false;
        }

        SnippetLink that = (SnippetLink) o;
        return Objects.equals(label, that.label) && Objects.equals(uri, that.uri);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(label, uri);
    }

    @Override
    public String toString()
    {
        // An empty link renders as '[]()', which parse maps back to an empty link because neither
        // pattern matches it.
        return String.format(MARKDOWN_LINK_FORMAT, label, uri);
    }
}
