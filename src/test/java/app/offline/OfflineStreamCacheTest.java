/*
 * Runs OfflineCache against the user profile's "offline" folder of a joined sample workspace.
 * openCache turns offline use on. openDatabase also swaps the static store for a ZipBackedStore
 * and reopens the cache. The tests cover the stream copy, the delete-then-rename of downloaded
 * files, eviction by space and form rule sizes. The cache is closed after each test, so the next
 * one opens it again.
 */
package app.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.data.ReadingTimer;
import app.log.AppSettings;
import app.main.OfflineApp;
import app.main.SampleSets;
import search.ZipBackedStore;
import enter.AppStart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.junit.After;
import org.junit.Test;

/**
 * A document reply downloaded while offline use is on (DocumentStore wraps it in an
 * OfflineStream labelled with the cache file) reaches the cache folder whole, although its reader
 * stops at the last record (the inflater never reads the end of the reply).
 */
public class OfflineStreamCacheTest {

    /**
     * OfflineCache keeps its state in static fields (see the reflective set(null, …) calls), so
     * closing it here stops one test's open cache from carrying into the next.
     */
    @After
    public void closeCache() {
        OfflineCache.close();
    }

    @Test(timeout = 30000)
    public void replyReadToItsLastRecordIsStoredInTheDocumentsCacheFolder() throws Exception {
        String folder = openCache();

        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // The reply is deflated: a short, then a UTF string. Closing the DataOutputStream finishes
        // the deflater, so raw holds the complete compressed bytes, trailer included.
        DataOutputStream body = new DataOutputStream(new DeflaterOutputStream(raw));
        body.writeShort(2);
        body.writeUTF("2020. évi I. törvény");
        body.close();
        String cacheFile = PathUtil.pathForIdInDir(folder, 79901) + ".body.tmp";

        // The cache file gets only what OfflineStream sees, so the whole reply must arrive there
        // even though this reader only pulls the two records.
        DataInputStream reader = new DataInputStream(new InflaterInputStream(
                new OfflineStream(79901, null, null, new ByteArrayInputStream(raw.toByteArray()), cacheFile)));
        assertEquals(2, reader.readShort());
        assertEquals("2020. évi I. törvény", reader.readUTF());
        reader.close();

        // The latch task goes onto UpdateExecutor after the stream's write. The await result is
        // not checked, so a timeout shows up as a content mismatch in the assertion below.
        CountDownLatch written = new CountDownLatch(1);
        UpdateExecutor.execute(written::countDown);
        written.await(20, TimeUnit.SECONDS);
        // The stored file must equal the whole compressed reply byte for byte, not just the part
        // the inflater consumed.
        assertArrayEquals(raw.toByteArray(), Files.readAllBytes(new File(cacheFile).toPath()));
    }

    /** DocumentDatabase.updateDocumentRecord: the old files go, the downloaded ".tmp" files take their names. */
    @Test(timeout = 30000)
    public void completedDownloadKeepsItsNewFiles() throws Exception {
        String folder = openCache() + File.separator;
        // cacheFolder is a static field, set here directly so that deleteFiles and stripExtensions
        // build their paths under this folder, which ends in a separator.
        Field cache = OfflineCache.class.getDeclaredField("cacheFolder");
        cache.setAccessible(true);
        cache.set(null, folder);
        String body = PathUtil.pathForIdInDir(folder, 79902) + ".body";
        new File(body).getParentFile().mkdirs();
        // Only the ".tmp" body exists and there is no final body or rows file. Deleting first
        // removes any old final files, and stripping then renames body.tmp to the final body name.
        Files.write(new File(body + ".tmp").toPath(), new byte[] { 1, 2, 3 });
        OfflineCache.deleteFiles(79902, FileType.BODY, FileType.ROWS);
        OfflineCache.stripExtensions(79902, FileType.BODY, FileType.ROWS);
        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(body).toPath()));

        // DocumentDatabase.evictOldDocuments names no type: all files of the evicted document go.
        File revl = new File(PathUtil.pathForIdInDir(folder, 79902) + "_1.revl");
        // A suffixed file (_1) must also go when no type is named.
        Files.write(revl.toPath(), new byte[] { 4 });
        OfflineCache.deleteFiles(79902);
        assertFalse(new File(body).exists() || revl.exists());
    }

    /** DocumentDatabase.evictOldDocuments: over the allowed space, the oldest documents go until it fits again. */
    @Test(timeout = 30000)
    public void evictionRemovesOldDocumentsUntilTheyFit() throws Exception {
        String folder = openDatabase();
        Statement st = OfflineCache.getConnection().createStatement();
        File[] bodies = new File[2];
        for (int i = 0; i < 2; i++) {
            // The two rows differ only in the two middle values (0 and 1). The last value, 3,
            // equals the three bytes written to each body file.
            st.execute("INSERT OR REPLACE INTO DocumentFiles VALUES(" + (79901 + i) + ", 1, 0, 0, " + i + ", " + i + ", 3)");
            bodies[i] = new File(PathUtil.pathForIdInDir(folder, 79901 + i) + ".body");
            bodies[i].getParentFile().mkdirs();
            Files.write(bodies[i].toPath(), new byte[] { 1, 2, 3 });
        }
        st.close();
        ReadingTimer timer = AppStart.getMode().getSettings().getOfflineSettings();
        // The original limit is kept so that it can be restored after eviction.
        int limit = timer.getSpaceLimit();
        // The limit becomes 0, used bytes are pulled down by Long.MAX_VALUE, and then 6 are added:
        // two bodies of 3 bytes. At 6 used against 0 allowed, both documents must be evicted.
        timer.setSpaceLimit(0);
        timer.subtractUsedBytes(Long.MAX_VALUE);
        timer.addUsedBytes(6);
        DocumentDatabase.evictOldDocuments();
        // The limit is restored before the assertion, so a failure does not leave it at 0 for
        // later tests.
        timer.setSpaceLimit(limit);
        assertFalse(bodies[0].exists() || bodies[1].exists());
    }

    /** DocumentDatabase.writeDocumentFile of a form rule (id -1) written again adds to its stored size. */
    @Test(timeout = 30000)
    public void aFormRuleWrittenAgainAddsToItsStoredSize() throws Exception {
        openDatabase();
        OfflineCache.updateSize(-1, "szabaly1", "1", 100);
        // A second write of the same hash adds to the stored size: 100 + 50 gives the 150 checked
        // below, instead of 50 replacing 100.
        OfflineCache.updateSize(-1, "szabaly1", "1", 50);
        ResultSet rs = OfflineCache.getConnection().createStatement().executeQuery("SELECT document_size FROM FormRules WHERE hash = 'szabaly1'");
        assertTrue(rs.next());
        assertEquals(150, rs.getLong(1));
    }

    private static String openDatabase() throws Exception {
        // The folder is created before reopen, so the reopened cache has the directory in place.
        String folder = openCache() + File.separator;
        new File(folder).mkdirs();
        Field vinf = OfflineCache.class.getDeclaredField("vinf");
        vinf.setAccessible(true);
        // vinf is static, so the ZipBackedStore is installed for every caller before the cache is
        // reopened.
        vinf.set(null, new ZipBackedStore());
        OfflineCache.reopen();
        return folder;
    }

    private static String openCache() throws Exception {
        OfflineApp workspace = SampleSets.joinWorkspace();
        ReadingTimer offline = workspace.getSettings().getOfflineSettings();
        String folder = AppSettings.getUserProfileDir() + File.separator + "offline";
        // setFolder gets a trailing separator but the returned path has none, so callers that need
        // one append it themselves (see completedDownloadKeepsItsNewFiles and openDatabase).
        offline.setFolder(folder + File.separator);
        offline.setActive(true);
        return folder;
    }
}
