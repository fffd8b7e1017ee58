/*
 * Walks an EntryList's backing items list in order, handing out each element cast to
 * SubStringCoords; removal throws UnsupportedOperationException, so the list cannot shrink through
 * iteration.
 */
package app.search;

import java.util.Iterator;

final class EntryIterator implements Iterator {

    private EntryList list;
    private Iterator delegate;

    EntryIterator(final EntryList list) {
        this.list=list;
        delegate=this.list.items.iterator();
    }

    public final boolean hasNext() {
        return delegate.hasNext();
    }

    private SubStringCoords nextItem() {
        return (SubStringCoords)delegate.next();
    }

    public final void remove() {
        throw new UnsupportedOperationException();
    }

    public final Object next() {
        return nextItem();
    }

}
