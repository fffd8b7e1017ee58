/*
 * Checks the entry list of RecentFiles. Reopening a listed form refreshes its time instead of
 * adding a duplicate, and removal needs both the folder and the name to match.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The saved forms list (SavedFormsDialog) shows one entry per form, newest first.
 */
public class RecentFilesTest {

    @Test
    public void reopenedFormIsOneEntryAndComesFirst() {
        RecentFiles files = new RecentFiles();
        files.add("C:/forms/", "a.kfn", 1000L);
        files.add("C:/forms/", "b.kfn", 2000L);

        // touchOrAdd finds the existing a.kfn entry and gives it a last-used time above 2000, so
        // it now sorts ahead of b.kfn.
        files.touchOrAdd("C:/forms/", "a.kfn");

        List entries = new ArrayList(files.getEntries());
        // Sorting a copy leaves the list held by files in its own order.
        Collections.sort(entries, RecentFiles.TIME_ORDER);
        assertEquals(2, entries.size());
        assertEquals("a.kfn", ((RecentFileEntry) entries.get(0)).getFileName());
        assertTrue(((RecentFileEntry) entries.get(0)).getLastUsed() > 2000L);
    }

    @Test
    public void removeMatchesFolderAndName() {
        RecentFiles files = new RecentFiles();
        files.add("C:/a/", "x.kfn", 1L);
        files.add("C:/b/", "x.kfn", 2L);

        // The same name in C:/a/ is kept; only the C:/b/ entry is removed.
        files.remove("C:/b/", "x.kfn");

        assertEquals(1, files.getEntries().size());
        assertEquals("C:/a/", ((RecentFileEntry) files.getEntries().get(0)).getFolder());
    }
}
