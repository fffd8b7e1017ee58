package app.pdf;

import java.util.List;

/**
 * A slice of an element, at most one column tall, with the footnotes whose markers fall in it.
 */
final class ElementPart {
    private final float height;
    private final List footnotes;

    ElementPart(float height, List footnotes) {
        this.height = height;
        this.footnotes = footnotes;
    }

    final float getHeight() {
        return this.height;
    }

    /** Texts of the footnotes, for the footnote block of the page. */
    final List getFootnotes() {
        return this.footnotes;
    }
}
