/*
 * Walks the rows of a bound document through a NodeIterator and hands out one item for each line
 * of each TextRow. For a normal row, the row builds a layout for that line; when the row's first
 * sub-row is invisible, an empty GlyphRun stands in for the line. setDocument must bind the
 * document before iteration, because both the row iterator and each layout call use it. seekRow
 * and seek reposition the walk, and isFreshRun and isPlaceholder report on what next last
 * produced.
 */
package app;

import base.PageNavigator;

import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.util.Iterator;

public final class GlyphIterator implements Iterator {

    private NodeIterator rows;
    private TextRow current;
    private int offset;
    private FontRenderContext renderContext;
    private PageNavigator document;
    private boolean freshRun;
    private boolean placeholder;

    public GlyphIterator(FontRenderContext renderContext) {
        rows = new NodeIterator();
        freshRun = false;
        placeholder = false;
        this.renderContext = renderContext;
    }

    /**
     * Positions the underlying iterator at row, makes the row after that point current, and starts
     * again at line 0.
     */
    public final void seekRow(TextRow row) {
        rows.seekTo(row);
        freshRun = false;
        offset = 0;
        if (rows.hasNext()) {
            current = (TextRow)rows.next();
        }
    }

    public final void seek(int localPos) {
        // The value returned by skipToOffset becomes the starting line index for the row fetched
        // next; freshRun keeps its previous value here.
        offset = rows.skipToOffset(localPos);
        if (rows.hasNext()) {
            current = (TextRow)rows.next();
        }
    }

    public final void setDocument(PageNavigator document) {
        this.document = document;
        rows.bind(document);
    }

    public final boolean hasNext() {
        // A row is exhausted when there is none or every line index has been handed out; iteration
        // ends only when the underlying iterator is empty as well.
        boolean hasNoMoreRuns = current == null || offset >= current.getLineCount();
        hasNoMoreRuns = !rows.hasNext() && hasNoMoreRuns;
        return !hasNoMoreRuns;
    }

    public final synchronized Object next() {
        // Moving to the next row resets the line index and marks the run as fresh.
        if (current == null || offset >= current.getLineCount()) {
            current = (TextRow)rows.next();
            freshRun = true;
            offset = 0;
        }
        if (current != null && !current.getRows()[0].isVisible()) {
            placeholder = true;
        } else {
            placeholder = false;
        }
        if (placeholder) {
            // Each line of a hidden row still yields its own placeholder at the row's base offset,
            // so the line index advances exactly as for visible rows.
            offset++;
            return new GlyphRun((TextLayout) null, current.getBaseOffset(), (byte) 0, (short) 0);
        } else {
            return current.createLayout(offset++, renderContext, document, false);
        }
    }

    public final void remove() {
    }

    public final DocumentLayout getLayout() {
        return rows.getCache();
    }

    protected final void finalize() {
        rows = null;
        document = null;
        renderContext = null;
    }

    public final boolean isFreshRun() {
        return freshRun;
    }

    public final boolean isPlaceholder() {
        return placeholder;
    }
}
