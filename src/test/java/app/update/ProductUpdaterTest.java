/*
 * Builds a throwaway server layout in a temp folder and points the global paths at it. It also
 * swaps the static AppStart mode, and the teardown puts both back. One test runs performUpdate
 * through a workspace of its own. One test drives UpdateWorker's backup and restore directly. One
 * test saves the info file twice and reads it back.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.config.DataStore;
import app.config.DbState;
import app.log.AppSettings;
import app.main.OfflineApp;
import app.resources.AppState;
import base.Document2;
import enter.AppStart;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Content update on a server install (/updsrv): ProductUpdater.initialize loads the local
 * set without a splash window, then performUpdate makes a restore point of the updates folder
 * (path 7, restore point path 24 inside it); with no registered product (licence gate) it stops,
 * rolls back and writes the feed.
 */
public class ProductUpdaterTest {

    /**
     * The updates folder as path 7 and the logs folder as path 8; the assertions look for files in
     * them.
     */
    private File updates;
    private File logs;
    private File kept;
    /**
     * Paths 2 and 7 and the static mode as they were before each test, put back in restoreStart so
     * later tests see the program's own setup.
     */
    private String[] previous;
    private Field mode;
    private Object previousMode;

    @Before
    public void serverInstall() throws Exception {
        File dir = Files.createTempDirectory("updsrv").toFile();
        updates = new File(dir, "updates");
        logs = new File(dir, "logs");
        File profile = new File(dir, "profile");
        updates.mkdirs();
        logs.mkdirs();
        profile.mkdirs();
        kept = new File(updates, "keep.txt");
        // The known content that rollback and restore must bring back.
        Files.write(kept.toPath(), "eredeti".getBytes(StandardCharsets.UTF_8));
        previous = new String[] {AppStart.getPaths().getPath(2), AppStart.getPaths().getPath(7)};
        // The private static mode field is read here and replaced by the first test through
        // reflection.
        mode = AppStart.class.getDeclaredField("mode");
        mode.setAccessible(true);
        previousMode = mode.get(null);
        AppSettings.setUserProfileDir(profile.getPath());
        AppStart.getPaths().setPath(2, new File("sample/Products").getAbsolutePath());
        AppStart.getPaths().setPath(7, updates.getPath());
        // Path 8 is set only after initPaths; the first test expects server_update.xml in exactly
        // this logs folder.
        AppStart.getPaths().initPaths();
        AppStart.getPaths().setPath(8, logs.getPath() + File.separator);
    }

    @After
    public void restoreStart() throws Exception {
        mode.set(null, previousMode);
        AppStart.getPaths().setPath(2, previous[0]);
        AppStart.getPaths().setPath(7, previous[1]);
        AppStart.getPaths().initPaths();
    }

    @Test
    public void updateWithoutRegisteredProductRollsBack() throws Exception {
        OfflineApp workspace = new OfflineApp();
        mode.set(null, workspace);
        // Settings and a DataStore are installed before loadAll, and the store must reach DB_READY
        // before registrations are read.
        workspace.setSettings(new app.data.SqliteSettingsStore());
        // as initialize does: a command-line update has no splash window
        workspace.setDatabase(new DataStore());
        workspace.getDatabase().loadAll();
        assertEquals(DbState.DB_READY, workspace.getDatabase().getDbType());
        // The sample set yields no registered product here, so performUpdate is expected to stop
        // at the licence gate.
        workspace.getAccessControl().loadRegistrations(false);

        ProductUpdater updater = new ProductUpdater();
        List<String> log = new ArrayList<String>();
        // Each entry is kept as type plus message, the form the log assertions below match.
        updater.addListener(entry -> log.add(entry.getType() + " " + entry.getMessage()));
        // The false result means the update stopped. The checks that follow show it still rolled
        // back, left the kept file untouched and wrote its feed.
        assertFalse(updater.performUpdate());

        assertTrue(log.toString(), log.contains("ERROR HIBA: Nem tal\u00e1lhat\u00f3 \u00e9rv\u00e9nyes term\u00e9kregisztr\u00e1ci\u00f3."));
        assertTrue(log.toString(), log.contains("PROCESS Vissza\u00e1ll\u00edt\u00e1s befejezve."));
        assertEquals("eredeti", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(logs, "server_update.xml").isFile());
    }

    @Test
    public void restoreBringsBackTheRestorePoint() throws Exception {
        // The restore point is taken before the folder changes; restoreFiles must undo both a
        // rewritten file and an added one.
        UpdateWorker.backupFiles();
        Files.write(kept.toPath(), "friss".getBytes(StandardCharsets.UTF_8));
        File added = new File(updates, "uj.txt");
        added.createNewFile();
        UpdateWorker.restoreFiles();
        assertEquals("eredeti", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
        assertFalse(added.exists());
        // The restore point stays inside the updates folder, in its backup subfolder, after
        // restoring.
        assertTrue(new File(updates, "backup/keep.txt").isFile());
    }

    @Test
    public void infoFileSavedTwiceReadsBackBothDocuments() throws Exception {
        String tag = AppState.getInfoTag();
        // The info tag is switched for this test and put back in finally, even when an assertion
        // fails.
        AppState.setInfoTag("infr");
        try {
            // Path 12 is created as a folder so saveInfoFile has somewhere to write.
            new File(AppStart.getPaths().getPath(12)).mkdirs();
            ProductUpdater updater = new ProductUpdater();
            // the first save creates the file, the second appends to it
            for (int number : new int[] {900001, 900002}) {
                Document2 doc = new Document2();
                doc.setNumber(number);
                doc.setKind((byte) 5);
                doc.setTitle("Dokumentum " + number);
                UpdateEntry entry = new UpdateEntry(number, (byte) 0, (byte) 0, doc);
                UpdateEntry.markChanged(entry, true);
                // The list is cleared each round so every save holds only its own entry. Reading
                // both numbers back then shows the second save kept the first.
                updater.updates.clear();
                updater.updates.add(entry);
                updater.saveInfoFile();
            }
            // The table is keyed by document number, so the int lookups below work through
            // autoboxing.
            Hashtable table = updater.readInfoTable(true);
            assertTrue(table != null);
            for (int number : new int[] {900001, 900002}) {
                Document2 doc = (Document2) table.get(number);
                assertTrue(String.valueOf(number), doc != null);
                assertEquals("Dokumentum " + number, doc.getTitle());
                assertEquals(5, doc.getKind());
            }
        } finally {
            AppState.setInfoTag(tag);
        }
    }
}
