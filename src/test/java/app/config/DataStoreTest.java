/*
 * Builds a small local content set by hand and checks how DataStore reads it, and how Database
 * copies a document's bytes into a new docs file. The first test writes a deflated run of rows,
 * placed after unrelated bytes, into database.dat, plus an index entry in database.idx that
 * locates them. loadIndex reads that index, and findItem inflates the bytes and splits the rows
 * into two lists. The second test sets up an external entry whose bytes lie in an updates folder,
 * then calls the private copy step by reflection.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.main.SampleSets;
import base.DocumentNode;
import enter.AppStart;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.zip.DeflaterOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Opening a document of the local content set: database.idx points at the document's bytes in
 * database.dat, which hold its deflated rows (formats as in DataStore.loadIndex and
 * RecordReader.readDatedItem/readRecord).
 */
public class DataStoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes v as a 3-byte big-endian number, so 7 becomes 00 00 07. Bits above the 24th are
     * dropped, so only values up to 16777215 survive.
     */
    private static void medium(DataOutputStream out, int v) throws IOException {
        out.write((v >> 16) & 0xFF);
        out.write((v >> 8) & 0xFF);
        out.write(v & 0xFF);
    }

    /**
     * Writes one row record in the order the reader takes it: length-prefixed UTF-8 text, the
     * size, the smallest and largest short values, the tag byte, a zero byte and a short 1.
     */
    private static void row(DataOutputStream out, String text, int size, byte tag) throws IOException {
        byte[] utf = text.getBytes("UTF-8");
        out.writeShort(utf.length);
        out.write(utf);
        out.writeShort(size);
        out.writeShort(-32768);
        out.writeShort(32767);
        out.writeByte(tag);
        out.writeByte(0);
        out.writeShort(1);
    }

    @Test
    public void documentRowsComeFromTheIndexedBytes() throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream rows = new DataOutputStream(new DeflaterOutputStream(body));
        // The first row ends up in the primary list and the second in the secondary list, as the
        // assertions below show.
        row(rows, "1. paragrafus", 1, (byte) 16);
        row(rows, "Lábjegyzet", 2, (byte) 40);
        // Closing finishes the deflate stream. Without it, the last compressed bytes would never
        // reach body.
        rows.close();
        // These three leading bytes belong to something else, which is why the indexed offset is 3
        // and not 0.
        byte[] other = new byte[] { 1, 2, 3 };

        File docs = folder.newFolder("docs");
        FileOutputStream dat = new FileOutputStream(new File(docs, "database.dat"));
        dat.write(other);
        dat.write(body.toByteArray());
        dat.close();
        DataOutputStream idx = new DataOutputStream(new FileOutputStream(new File(docs, "database.idx")));
        // The index is laid out as a 12-character header, two 3-byte fields (0, then the document
        // id 7), an 8-byte offset (3), a 3-byte length (the compressed size) and a trailing short
        // 0.
        idx.writeBytes("202612170000");
        medium(idx, 0);
        medium(idx, 7);
        idx.writeLong(3);
        medium(idx, body.size());
        idx.writeShort(0);
        idx.close();

        String path = docs.getPath() + File.separator;
        AppStart.getPaths().setPath(3, path);
        DataStore store = new DataStore();
        Hashtable index = store.loadIndex(path, folder.newFolder("updates").getPath() + File.separator, true);
        assertNotNull(index.get(7));
        // The loaded index becomes the store's document table, which findItem looks ids up in.
        store.documents2 = index;

        VectorPair rowsOf7 = store.findItem(7, null);
        assertEquals(1, rowsOf7.getPrimary().size());
        assertEquals("1. paragrafus", ((DocumentNode) rowsOf7.getPrimary().get(0)).getText());
        assertEquals(1, rowsOf7.getSecondary().size());
        // An id that is not in the index gives an empty primary list, not null or an exception.
        assertEquals(0, store.findItem(8, null).getPrimary().size());
    }

    @Test
    public void newDatabaseIsWrittenIntoTheDocsFolder() throws Exception {
        SampleSets.joinWorkspace();
        byte[] bytes = new byte[] { 9, 8, 7, 6 };
        File updates = folder.newFolder("updates");
        FileOutputStream dat = new FileOutputStream(new File(updates, "database.dat"));
        // Two filler bytes come first, so the entry's offset is 2 and its length covers only the 4
        // document bytes.
        dat.write(new byte[] { 1, 2 });
        dat.write(bytes);
        dat.close();
        AppStart.getPaths().setPath(11, updates.getPath() + File.separator);
        File docs = folder.newFolder("docs");
        AppStart.getPaths().setPath(3, docs.getPath() + File.separator);

        DataStore source = new DataStore();
        DocumentEntry entry = new DocumentEntry();
        entry.setDocId(7);
        entry.setExternal(true);
        entry.setOffset(2);
        entry.setLength(bytes.length);
        source.documents2.put(7, entry);
        // The target below holds only the same entry in its table, so the bytes have to come
        // through this installed source store.
        AppStart.getMode().setDatabase(source);

        Database target = new Database();
        target.documents2.put(7, entry);
        // copyToNewDatabase is private and is reached by reflection. Without setAccessible, invoke
        // throws IllegalAccessException.
        Method copy = Database.class.getDeclaredMethod("copyToNewDatabase");
        copy.setAccessible(true);
        copy.invoke(target);

        File rebuilt = new File(docs, "database.dat");
        assertTrue(rebuilt.exists());
        // The new file holds just the 4 document bytes, without the 2 filler bytes, so the copy
        // followed both the offset and the length.
        assertTrue(Arrays.equals(bytes, Files.readAllBytes(rebuilt.toPath())));
    }
}
