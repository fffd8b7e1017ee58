package app.pdf;

/**
 * The column being written on the current page.
 */
final class ColumnFrame {
    private final PageLayout layout;
    private int columnIndex;

    ColumnFrame(PageLayout layout) {
        this.layout = layout;
    }

    final int getColumnIndex() {
        return this.columnIndex;
    }

    final boolean isLastColumn() {
        return this.columnIndex >= this.layout.getColumnCount() - 1;
    }

    /** Back to the first column, for a new page. */
    final void reset() {
        this.columnIndex = 0;
    }

    final void nextColumn() {
        this.columnIndex++;
    }

    final float getColumnWidth() {
        return this.layout.getColumnWidth();
    }

    final float getColumnLeft() {
        return this.layout.getLeft() + this.columnIndex * (this.layout.getColumnWidth() + this.layout.getGap());
    }

    /**
     * The current column, narrowed by the insets; bottomRaise lifts the bottom edge (room kept for
     * the footnotes and for the break the layout computed).
     */
    final PageBounds getBounds(float leftInset, float topInset, float rightInset, float bottomRaise) {
        float left = this.getColumnLeft();
        return new PageBounds(left + leftInset, this.layout.getBodyBottom() + bottomRaise,
                left + this.layout.getColumnWidth() - rightInset, this.layout.getBodyTop() - topInset);
    }
}
