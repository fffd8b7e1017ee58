/*
 * Holds a column rectangle that cannot change, in PDF page coordinates where y grows upward. The
 * constructor takes left, bottom, right, top in the same order that ColumnFrame.getBounds passes
 * them.
 */
package app.pdf;

/**
 * The rectangle of one column on the page.
 */
final class PageBounds {
    private final float left;
    private final float bottom;
    private final float right;
    private final float top;

    PageBounds(float left, float bottom, float right, float top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }

    final float getLeft() {
        return this.left;
    }

    final float getBottom() {
        return this.bottom;
    }

    final float getRight() {
        return this.right;
    }

    final float getTop() {
        return this.top;
    }
}
