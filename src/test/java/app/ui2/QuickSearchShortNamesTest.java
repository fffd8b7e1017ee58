package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.config.DataStore;
import app.log.AppSettings;
import app.log.SizedNamedEntry;
import app.main.OfflineApp;
import app.resources.UiResources;
import enter.AppStart;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 21 (quick search): QuickSearchFrame fills its short-name combo ("Rövid név") from the
 * workspace database's short-name table (joro.dat) and selects index 0, the code-0 placeholder;
 * buildQuery sends the chosen entry's key. Read here from the sample set (sample/Products).
 */
public class QuickSearchShortNamesTest {

    private static Object previousMode;
    private static String previousMaindb;
    private static DataStore db;

    @BeforeClass
    public static void loadSampleSet() throws Exception {
        File profile = File.createTempFile("profile", "");
        profile.delete();
        profile.mkdirs();
        AppSettings.setUserProfileDir(profile.getPath());
        previousMaindb = AppStart.getPaths().getPath(2);
        AppStart.getPaths().setPath(2, new File("sample/Products").getAbsolutePath());
        AppStart.getPaths().initPaths();
        OfflineApp workspace = new OfflineApp();
        Field mode = AppStart.class.getDeclaredField("mode");
        mode.setAccessible(true);
        previousMode = mode.get(null);
        mode.set(null, workspace);
        workspace.setSettings(new app.data.SqliteSettingsStore());
        // as AppStart.main: the look-and-feel brings the colours the login splash reads
        UiResources.setCurrentMode((byte) 1);
        UiResources.setLookAndFeelByName(workspace.getSettings().getViewSettings().getLookAndFeelName());
        Field splash = app.main.DocumentWorkspace.class.getDeclaredField("splash");
        splash.setAccessible(true);
        splash.set(workspace, new LoginFrame(workspace, false));
        workspace.setDatabase(db = new DataStore());
        db.loadAll();
    }

    @AfterClass
    public static void restore() throws Exception {
        Field mode = AppStart.class.getDeclaredField("mode");
        mode.setAccessible(true);
        mode.set(null, previousMode);
        AppStart.getPaths().setPath(2, previousMaindb);
        AppStart.getPaths().initPaths();
    }

    @Test
    public void shortNameListStartsWithThePlaceholderAndHoldsTheLawsShortNames() {
        Vector list = AppStart.getMode().getDatabase().getStateVector();
        assertEquals(3, list.size());
        for (Object o : list)
            assertTrue("the frame casts every entry: " + o, o instanceof SizedNamedEntry);
        assertEquals(0, ((Integer) ((SizedNamedEntry) list.get(0)).getKey()).intValue());
        assertEquals(79901, ((Integer) ((SizedNamedEntry) list.get(1)).getKey()).intValue());
        assertEquals("Mtv.", ((SizedNamedEntry) list.get(1)).getName());
        assertEquals("Mvhr.", ((SizedNamedEntry) list.get(2)).getName());
    }
}
