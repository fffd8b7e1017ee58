/*
 * Keeps the saved-form entries in an ArrayList in the order they were added. touchOrAdd finds an
 * entry by folder and file name with a linear search and either refreshes its time or appends a
 * new entry, so repeated uses keep one entry. TIME_ORDER sorts a copy or the list newest first.
 */
package app.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The saved forms list (PersonalStore subtype 14): forms opened or saved, one entry per folder and
 * file name.
 */
public class RecentFiles {

    /** Most recently used first. */
    public static final Comparator TIME_ORDER = new Comparator() {
        public int compare(Object a, Object b) {
            long ta = ((RecentFileEntry) a).getLastUsed();
            long tb = ((RecentFileEntry) b).getLastUsed();
            // Compares instead of subtracting, so a long difference is never narrowed to int.
            // Example: 5000 against 3000 gives -1, which puts the later use first; equal times
            // give 0.
            return ta > tb ? -1 : (ta < tb ? 1 : 0);
        }
    };

    private final List entries = new ArrayList();

    /**
     * Returns the internal list itself, so changes made by a caller change this list.
     */
    public List getEntries() {
        return entries;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    /** Adds a stored entry as it is read back. */
    public void add(String folder, String fileName, long time) {
        // Unlike the two-argument add, this one does not look for an existing entry, so reading
        // the same folder and file twice gives two entries.
        entries.add(new RecentFileEntry(folder, fileName, time));
    }

    /** Records a use of the form now. */
    public void add(String folder, String fileName) {
        touchOrAdd(folder, fileName);
    }

    public void touchOrAdd(String folder, String fileName) {
        RecentFileEntry entry = find(folder, fileName);
        if (entry != null) {
            entry.touch();
        } else {
            add(folder, fileName, System.currentTimeMillis());
        }
    }

    public void remove(String folder, String fileName) {
        RecentFileEntry entry = find(folder, fileName);
        if (entry != null) {
            entries.remove(entry);
        }
    }

    public void removeAll(Collection removed) {
        entries.removeAll(removed);
    }

    public void clear() {
        entries.clear();
    }

    private RecentFileEntry find(String folder, String fileName) {
        for (Iterator it = entries.iterator(); it.hasNext();) {
            RecentFileEntry entry = (RecentFileEntry) it.next();
            if (entry.matches(folder, fileName)) {
                return entry;
            }
        }
        return null;
    }
}
