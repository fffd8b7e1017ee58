/*
 * Keeps an insertion-ordered list of SubStringCoords ranges behind the Collection interface.
 * Ranges enter through addRange, addItem or addAll, while add, remove, removeAll, retainAll and
 * clear all throw UnsupportedOperationException. Reads, iteration and containment checks pass
 * straight to the backing ArrayList, and lists order themselves by the summed lengths of their
 * ranges.
 */
package app.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Listaként használt Collection megvalósítás
 */
public final class EntryList implements Comparable, Collection {

    /**
     * Package-private so EntryIterator can iterate it; getItems hands out this same list, so
     * callers can modify it directly.
     */
    List items=new ArrayList();

    public EntryList() {
    }

    final SubStringCoords addRange(final int position, final int length) {
        return addItem(new SubStringCoords(position, length));
    }

    public final SubStringCoords addItem(final SubStringCoords item) {
        items.add(item);
        return item;
    }

    public final int size() {
        return items.size();
    }

    public final boolean isEmpty() {
        return items.isEmpty();
    }

    public final boolean contains(final Object o) {
        return items.contains(o);
    }

    public final Iterator iterator() {
        return new EntryIterator(this);
    }

    public final Object[] toArray() {
        return items.toArray();
    }

    public final Object[] toArray(Object[] objects) {
        return items.toArray(objects);
    }

    public final boolean add(Object o) {
        throw new UnsupportedOperationException();
    }

    private static boolean unsupported() {
        throw new UnsupportedOperationException();
    }

    public final boolean remove(Object o) {
        throw new UnsupportedOperationException();
    }

    public final boolean containsAll(Collection collection) {
        return items.containsAll(collection);
    }

    public final List getItems() {
        return items;
    }

    /**
     * A null argument returns false; otherwise every element must be a SubStringCoords, ones
     * already present by equals are skipped, and true is returned even when nothing was added.
     */
    public final boolean addAll(Collection collection) {
        if (collection==null) return false;
        for (Iterator iter=collection.iterator(); iter.hasNext(); ) {
            SubStringCoords item=(SubStringCoords)iter.next();
            if (!items.contains(item)) items.add(item);
        }
        return true;
    }

    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    public final void clear() {
        throw new UnsupportedOperationException();
    }

    public final SubStringCoords getItem(final int index) {
        return (SubStringCoords)items.get(index);
    }

    public final int getTotalCount() {
        int count=0;
        for (Iterator iter=items.iterator(); iter.hasNext();) {
            SubStringCoords item=(SubStringCoords)iter.next();
            count+=item.getLength();
        }
        return count;
    }

    /**
     * Difference of summed range lengths: totals 7 and 3 give 4, so the larger total sorts after;
     * equal totals give 0 even for different ranges.
     */
    public final int compareCounts(final EntryList list) {
        return getTotalCount()-list.getTotalCount();
    }

    public final int compareTo(final Object o) {
        return compareCounts((EntryList)o);
    }

}
