package app;

import base.PageNavigator;

import java.util.Iterator;

/**
 * Walks rows through a DocumentLayout cache. bind must run before hasNext or seekTo, since
 * document is null until then.
 */
public final class NodeIterator implements Iterator {

    private int index = 0;
    private DocumentLayout cache;
    private PageNavigator document;

    public NodeIterator() {
        index = 0;
        cache = new DocumentLayout();
    }

    private void reset() {
        index = 0;
    }

    @Override
    public final boolean hasNext() {
        if (index < document.getItems().size()) {
            return true;
        }
        return false;

    }

    /**
     * A row not in the items sets the index to -1.
     */
    public final void seekTo(TextRow target) {
        index = document.getItems().indexOf(target);
    }

    /**
     * Returns -1 and keeps the index when the offset is not found. Otherwise it moves to row
     * pos[0] and returns pos[1].
     */
    public final int skipToOffset(int from) {
        int[] pos;
        if ((pos = cache.locate(from))[0] == -1) {
            return -1;
        }
        index = pos[0];
        return pos[1];
    }

    /**
     * Does not check hasNext and reads from the cache, not the document.
     */
    @Override
    public final synchronized Object next() {
        ++index;
        return cache.rowAt(index - 1);
    }

    @Override
    public final void remove() {

    }

    public final void bind(PageNavigator document) {
        this.document = document;
        cache.setDocument(document);
    }

    public final DocumentLayout getCache() {
        return cache;
    }

    @Override
    protected final void finalize() {
        cache = null;
        document = null;
    }
}
