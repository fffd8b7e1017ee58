/*
 * Checks that settings saved through SqliteSettingsStore come back after the store is closed and a
 * new one is opened on the same folders. openStore points path slots 18 and 19 at the temporary
 * folder and its user subfolder, then builds a store there. Each test saves, closes the
 * connection, opens a second store and reads the values back from it.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import base.LinkType;
import enter.AppStart;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The settings store starts from the bundled /Templates/settings.db and keeps view, print and
 * offline settings in its PersonalStore rows across restarts (settings window, print dialog,
 * offline settings).
 */
public class SqliteSettingsStoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Called twice per test, both times on the same temporary folder, so the second store finds
     * what the first one wrote.
     */
    private SqliteSettingsStore openStore() throws Exception {
        AppStart.getPaths().setPath(18, folder.getRoot().getPath() + File.separator);
        File user = new File(folder.getRoot(), "user");
        user.mkdirs();
        AppStart.getPaths().setPath(19, user.getPath() + File.separator);
        return new SqliteSettingsStore();
    }

    @Test
    public void viewAndPrintSettingsSurviveARestart() throws Exception {
        SqliteSettingsStore store = openStore();
        ViewSettings vs = new ViewSettings();
        vs.setDisplayMode(LinkType.REVERSE_BH_LINK, DisplayMode.EMBEDDED_ROW);
        vs.setZoomIndex((short) 3);
        store.saveViewSettings(vs, true);
        Settings print = new Settings();
        print.setHistoryLimit(1);
        print.setCompact(true);
        store.savePrintSettings(print, true);
        store.closeConnection();

        SqliteSettingsStore again = openStore();
        // Every value is read from the fresh store, so it must have come back from the stored data
        // rather than from the first store's objects.
        assertEquals(DisplayMode.EMBEDDED_ROW, again.getViewSettings().getDisplayMode(LinkType.REVERSE_BH_LINK));
        assertEquals(3, again.getViewSettings().getZoomIndex());
        assertEquals(1, again.getPrintSettings().getHistoryLimit());
        assertTrue(again.getPrintSettings().isCompact());
        again.closeConnection();
    }

    @Test
    public void offlineSourceModeKeepsFastestOverViaInternet() throws Exception {
        SqliteSettingsStore store = openStore();
        store.saveOfflineSettings(new ReadingTimer(store, "C:/cache/", 512, true, true, true, false, true));
        store.closeConnection();

        SqliteSettingsStore again = openStore();
        ReadingTimer loaded = again.getOfflineSettings();
        again.closeConnection();
        // The folder and the 512 limit come back unchanged. Of the flags, isEnabled and
        // isAutoRefreshFavorites read false and the other three read true.
        assertEquals("C:/cache/", loaded.getFolder());
        assertEquals(512, loaded.getSpaceLimit());
        assertTrue(loaded.isActive());
        assertTrue(loaded.isFastestSource());
        assertFalse(loaded.isEnabled());
        assertFalse(loaded.isAutoRefreshFavorites());
        assertTrue(loaded.isOnlineUsage());
    }
}
