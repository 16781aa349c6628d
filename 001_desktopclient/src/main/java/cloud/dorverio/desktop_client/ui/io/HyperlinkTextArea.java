/*
 * Provides an editable rich text area whose segments are either plain strings or SnippetLinks,
 * with each link rendered as a clickable styled Text node. OPERATIONS combines string operations
 * with HyperlinkOps. A static NodeFactory builds the nodes and tooltips and takes its editable
 * flag from the area. Clicks are forwarded to a static consumer that onLinkClicked sets.
 * replaceText is overridden so that typing next to a link extends that link under the same URI.
 */
package cloud.dorverio.desktop_client.ui.io;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;

import org.fxmisc.richtext.GenericStyledArea;
import org.fxmisc.richtext.TextExt;
import org.fxmisc.richtext.model.Paragraph;
import org.fxmisc.richtext.model.StyledDocument;
import org.fxmisc.richtext.model.StyledSegment;
import org.fxmisc.richtext.model.TextOps;
import org.reactfx.util.Either;

import static cloud.dorverio.desktop_client.ui.strings.UiMessages.MESSAGES;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static javafx.geometry.VPos.TOP;
import static javafx.scene.control.Tooltip.install;
import static org.fxmisc.richtext.model.ReadOnlyStyledDocument.fromSegment;
import static org.fxmisc.richtext.model.ReadOnlyStyledDocument.fromString;
import static org.fxmisc.richtext.model.SegmentOps.styledTextOps;

class HyperlinkTextArea extends GenericStyledArea<Void, Either<String, SnippetLink>, LinkStyle> {

    /**
     * A single shared instance is used both by the constructor and by every fromSegment and
     * fromString call.
     */
    private static final TextOps<Either<String, SnippetLink>, LinkStyle> OPERATIONS = createOperations();
    private static final String TOOLTIP_OPEN_SNIPPET = MESSAGES.getString("io.description.link.tooltip.openSnippet");
    private static final String TOOLTIP_EDIT_LINK = MESSAGES.getString("io.description.link.tooltip.edit");
    /**
     * The factory is static and shared by all areas. Each constructor rebinds its editable flag,
     * so the most recently built area decides the tooltip text.
     */
    private static NodeFactory nodeFactory = new NodeFactory();
    /**
     * This must be set through onLinkClicked before any link is clicked, because the click handler
     * calls it directly.
     */
    private static Consumer<SnippetLink> followLink;

    @SuppressWarnings("unchecked")
    HyperlinkTextArea() {
        super(
                null,
                (textFlow, paragraph) -> {},
                LinkStyle.EMPTY,
                OPERATIONS,
                true,
                nodeFactory);

        setWrapText(true);
        getStyleClass().add("descriptionTextArea");

        nodeFactory.editableProperty.bind(editableProperty());
    }

    static void onLinkClicked(final Consumer<SnippetLink> followLink) {
        HyperlinkTextArea.followLink = followLink;
    }

    /**
     * An empty range at the end of the document appends the link as a new segment.
     */
    void appendLink(final SnippetLink link) {
        replace(
                getLength(),
                getLength(),
                fromSegment(Either.right(link), null, LinkStyle.EMPTY, OPERATIONS));
    }

    /**
     * Replaces the current selection, or inserts at the caret when nothing is selected.
     */
    void insertLink(final SnippetLink link) {
        replace(
                getSelection(),
                fromSegment(Either.right(link), null, LinkStyle.EMPTY, OPERATIONS));
    }

    /**
     * Replaces the first link of the text that equals the given one. The link nodes may show
     * copies of the document's links, so it is found by its label and URI.
     */
    void replaceLink(final SnippetLink link, final SnippetLink newLink) {
        // position counts characters across the whole document. Only the first match is replaced,
        // and nothing happens when no segment matches.
        int position = 0;
        for (final Paragraph<Void, Either<String, SnippetLink>, LinkStyle> paragraph : getParagraphs()) {
            for (final Either<String, SnippetLink> segment : paragraph.getSegments()) {
                final int length = OPERATIONS.length(segment);
                if (segment.isRight() && segment.getRight().equals(link)) {
                    replace(position, position + length,
                            fromSegment(Either.right(newLink), null, LinkStyle.EMPTY, OPERATIONS));
                    return;
                }
                position += length;
            }
            // This counts the line break between paragraphs. For example, with "ab" as the first
            // paragraph, a link that starts the second paragraph begins at position 3.
            position++;
        }
    }

    /**
     * When the edit does not start at 0, the range is widened by one character on each side and
     * clamped. If the first segment of its first paragraph is a link, the new text becomes a link
     * with that URI. For example, typing "x" at 2 inside the link "abc" inserts the link "x",
     * which joinSeg merges into "abxc".
     */
    @Override
    public void replaceText(final int start, final int end, final String text) {
        if (start > 0 && end > 0) {
            final int rangeStart = max(0, start - 1);
            final int rangeEnd = min(end + 1, this.getLength()-1);
            final List<Either<String, SnippetLink>> segments = this.getDocument()
                    .subSequence(rangeStart, rangeEnd)
                    .getParagraph(0)
                    .getSegments();

            if (!segments.isEmpty() && segments.get(0).isRight()) {
                final String uri = segments.get(0).getRight().getUri();
                replace(start, end,
                        fromSegment(Either.right(SnippetLink.ofUri(text, uri)), null, LinkStyle.EMPTY, OPERATIONS));
                return;
            }
        }

        // Otherwise the text is inserted as plain text, using the paragraph and text style found
        // at the insertion point.
        final StyledDocument<Void, Either<String, SnippetLink>, LinkStyle> doc =
                fromString(text,
                        getParagraphStyleForInsertionAt(start),
                        getTextStyleForInsertionAt(start),
                        OPERATIONS);
        replace(start, end, doc);
    }

    /**
     * The merge function for a string next to a link always returns empty, so plain text and links
     * never join into one segment.
     */
    private static TextOps<Either<String, SnippetLink>, LinkStyle> createOperations() {
        final TextOps<String, LinkStyle> textOperations = styledTextOps();
        final HyperlinkOps hyperlinkOperations = new HyperlinkOps();
        return textOperations._or(hyperlinkOperations, (s1, s2) -> Optional.empty());
    }

    /**
     * Builds one node per segment. Plain text gets the "text" style class, and links get
     * "snippetLink" together with a click handler and a tooltip.
     */
    private static final class NodeFactory implements Function<StyledSegment<Either<String, SnippetLink>, LinkStyle>, Node> {

        private BooleanProperty editableProperty = new SimpleBooleanProperty(false);

        @Override
        public Node apply(final StyledSegment<Either<String, SnippetLink>, LinkStyle> segment) {
            return segment.getSegment().unify(
                    text -> styledTextNode(text, "text"),
                    link -> {
                        final TextExt node = styledTextNode(link.getLabel(), "snippetLink");
                        node.setOnMouseClicked(event -> {
                            // The click passes the link to the static consumer, then resets the
                            // node's text to the link's label.
                            followLink.accept(link);
                            node.setText(link.getLabel());
                        });
                        install(node, createTooltipFor(link));

                        return node;
                    });
        }

        private TextExt styledTextNode(final String text, final String styleClass) {
            final TextExt node = new TextExt();
            node.setTextOrigin(TOP);
            node.setText(text);
            node.getStyleClass().add(styleClass);
            return node;
        }

        private Tooltip createTooltipFor(final SnippetLink link) {
            final Tooltip tooltip = new Tooltip(getTooltipMessage(link));
            // The binding recomputes the tooltip text whenever the shared editable flag changes.
            tooltip.textProperty().bind(Bindings.createStringBinding(() -> getTooltipMessage(link), editableProperty));

            return tooltip;
        }

        /**
         * While editing, every link shows the edit hint. Otherwise snippet links show the
         * open-snippet text and any other link shows its URI.
         */
        private String getTooltipMessage(final SnippetLink link) {
            if (editableProperty.getValue()) {
                return TOOLTIP_EDIT_LINK;
            }

            return link.isSnippetLink() ? TOOLTIP_OPEN_SNIPPET : link.getUri();
        }
    }
}
