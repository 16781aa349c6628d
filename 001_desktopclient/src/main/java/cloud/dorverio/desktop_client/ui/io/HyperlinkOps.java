/*
 * Supplies the segment operations that let a rich text area treat a SnippetLink as text whose
 * characters are its label. This allows links to be measured, split and merged like strings. The
 * link returned by SnippetLink.empty() serves as the library's empty segment. Splitting and
 * merging keep the URI, so each piece of a link still points at the same target.
 */
package cloud.dorverio.desktop_client.ui.io;

import java.util.Objects;
import java.util.Optional;

import org.fxmisc.richtext.model.SegmentOpsBase;

class HyperlinkOps extends SegmentOpsBase<SnippetLink, LinkStyle> {

    public HyperlinkOps() {
        super(SnippetLink.empty());
    }

    @Override
    public char realCharAt(final SnippetLink snippetLink, final int index) {
        // An empty label yields char 0 instead of calling charAt, which would throw.
        return snippetLink.getLabel().isEmpty() ? 0 : snippetLink.getLabel().charAt(index);
    }

    @Override
    public String realGetText(final SnippetLink snippetLink) {
        return snippetLink.getLabel();
    }

    /**
     * Each piece keeps the original URI. For example, splitting "abcd" pointing at u at index 2
     * gives "ab" and "cd", both pointing at u.
     */
    @Override
    public SnippetLink realSubSequence(final SnippetLink snippetLink, final int start, final int end) {
        final String label = snippetLink.getLabel();
        final String newLabel = label.substring(start, end);

        return SnippetLink.ofUri(newLabel, snippetLink.getUri());
    }

    @Override
    public int length(final SnippetLink snippetLink) {
        return snippetLink.getLabel().length();
    }

    /**
     * An empty side yields the other side, or nothing when both sides are empty. Two non-empty
     * links merge only when their URIs are equal.
     */
    @Override
    public Optional<SnippetLink> joinSeg(final SnippetLink leftLink, final SnippetLink rightLink) {
        if (leftLink.isEmpty()) {
            return rightLink.isEmpty() ? Optional.empty() : Optional.of(rightLink);
        }
        return rightLink.isEmpty() ? Optional.of(leftLink) : concat(leftLink, rightLink);
    }

    private Optional<SnippetLink> concat(final SnippetLink leftLink, final SnippetLink rightLink) {
        // For example, "ab" and "cd" with the same URI become "abcd". With different URIs the
        // result is empty, so the two links stay separate segments.
        if (Objects.equals(leftLink.getUri(), rightLink.getUri())) {
            final String leftLabel = leftLink.getLabel();
            final String rightLabel = rightLink.getLabel();

            final SnippetLink link = SnippetLink.ofUri(leftLabel + rightLabel, leftLink.getUri());

            return Optional.of(link);
        } else {
            return Optional.empty();
        }
    }
}
