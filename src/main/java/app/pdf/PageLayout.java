package app.pdf;

import com.itextpdf.text.Document;

/**
 * The page geometry of the report: the body area between the document margins, cut into
 * columnCount columns with gap points between them.
 */
final class PageLayout {
    private final int columnCount;
    private final Document document;
    private final float gap;

    PageLayout(int columnCount, Document document, float gap) {
        this.columnCount = columnCount < 1 ? 1 : columnCount;
        this.document = document;
        this.gap = gap;
    }

    final int getColumnCount() {
        return this.columnCount;
    }

    final float getGap() {
        return this.gap;
    }

    /** Left edge of the body. */
    final float getLeft() {
        return this.document.left();
    }

    /** Width of the body. */
    final float getWidth() {
        return this.document.right() - this.document.left();
    }

    /** Top edge of the page. */
    final float getTop() {
        return this.document.getPageSize().getTop();
    }

    final float getTopMargin() {
        return this.document.topMargin();
    }

    /** Top edge of the body, where every column starts. */
    final float getBodyTop() {
        return this.document.top();
    }

    /** Bottom edge of the body. */
    final float getBodyBottom() {
        return this.document.bottom();
    }

    final float getColumnWidth() {
        return (this.getWidth() - (this.columnCount - 1) * this.gap) / this.columnCount;
    }

    final float getColumnHeight() {
        return this.getBodyTop() - this.getBodyBottom();
    }

    /** A part of an element is never taller than a column. */
    final float getMaxElementHeight() {
        return this.getColumnHeight();
    }
}
