package app.pdf;

/**
 * One part of an element as the column layout places it.
 */
final class LayoutLine {
    /** Index of the element in the report's items. */
    final int itemIndex;
    /** Index of the part within the element; only part 0 is written. */
    final int partIndex;
    final float height;
    /** Height the part's footnotes take at the bottom of the page. */
    final float footnoteHeight;
    float spacingAfter;
    /** The line starts a new column (or page). */
    boolean columnBreak;
    /** Distance from the column top to the line. */
    float offset;

    LayoutLine(PdfReport report, int itemIndex, int partIndex, ElementPart part) {
        this.itemIndex = itemIndex;
        this.partIndex = partIndex;
        this.height = part.getHeight();
        this.footnoteHeight = report.measureFootnotes(part.getFootnotes());
    }
}
