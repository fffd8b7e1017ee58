/*
 * Checks which cached file names the three filters and FileType.matches accept for document 123.
 * The first test creates six empty files in a temporary folder, lists them through each filter and
 * compares the results by name. The second test calls FileType.matches directly on single names.
 */
package app.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * OfflineCache names a document's files "<id>[_suffix].<ext>" and writes them as ".tmp" first;
 * the filters pick the files to delete, to rename and to look for.
 */
public class FileTypeFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Collects the names into a set, so the comparisons below do not depend on the order listFiles
     * returns.
     */
    private Set names(File[] files) {
        Set result = new HashSet();
        for (int i = 0; i < files.length; i++) {
            result.add(files[i].getName());
        }
        return result;
    }

    @Test
    public void filtersSelectOneDocumentsFilesByType() throws Exception {
        // The mix holds final and ".tmp" files, a suffixed image, another id that starts with the
        // same digits (1234) and a type that no filter below asks for (revl).
        for (String n : new String[] { "123.body", "123_7.img", "123.rows.tmp", "1234.body", "123.revl", "123_7.img.tmp" }) {
            new File(folder.getRoot(), n).createNewFile();
        }
        File dir = folder.getRoot();

        // Only final files of the listed types are kept. 123.rows.tmp is left out because it is
        // still a ".tmp", 1234.body because it belongs to another document, and 123.revl because
        // REVL is not listed.
        assertEquals(new HashSet(Arrays.asList("123.body", "123_7.img")),
                names(dir.listFiles(new SizedFileFilter(123, new FileType[] { FileType.BODY, FileType.IMAGE, FileType.ROWS }))));
        // This is the reverse of the line above: only the ".tmp" files of the listed types are
        // kept, and the suffixed 123_7.img.tmp is among them.
        assertEquals(new HashSet(Arrays.asList("123.rows.tmp", "123_7.img.tmp")),
                names(dir.listFiles(new RenameFileFilter(123, new FileType[] { FileType.ROWS, FileType.IMAGE }))));
        // IMAGE finds the final 123_7.img. ROWS finds nothing because it exists only as
        // 123.rows.tmp.
        assertEquals(1, dir.listFiles(new FileTypeFilter(123, FileType.IMAGE)).length);
        assertEquals(0, dir.listFiles(new FileTypeFilter(123, FileType.ROWS)).length);
    }

    @Test
    public void otherDocumentsWithTheSamePrefixDoNotMatch() {
        assertFalse(FileType.BODY.matches("1234.body", 123, true));
        assertFalse(FileType.BODY.matches("123.bodyx", 123, true));
        // With the flag false, a "_5" suffix after the id still matches, but a trailing ".tmp"
        // does not.
        assertTrue(FileType.REVL.matches("123_5.revl", 123, false));
        assertFalse(FileType.REVL.matches("123_5.revl.tmp", 123, false));
    }
}
