package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.config.DataSource;
import app.config.DbState;
import app.config.DocumentStore;
import app.data.ReadingTimer;
import app.loader.DocumentLoadThread;
import app.loader.FuzzyDateRange;
import app.loader.TableStreamReader;
import app.log.AppSettings;
import app.offline.FileType;
import app.offline.OfflineCache;
import app.resources.AppState;
import app.resources.UiResources;
import app.ui2.LoginFrame;
import auth.ProxyManager;
import base.Document2;
import base.DocumentNode;
import base.Link2;
import base.LinkType;
import base.PageNavigator;
import enter.AppStart;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Online mode: the workspace of /i (MainApp) reads the start's tables and a document through
 * its DocumentStore ("/kerem?..." requests) from a document server on this machine: the stand-in
 * stubs/docserver on the sample content set, reached through the /srv and /port settings.
 */
public class OnlineModeTest {

    private static Process server;
    private static MainApp workspace;
    private static DataSource store;
    private static Object previousMode;
    private static URL previousServer;
    private static boolean previousOffline;

    @BeforeClass
    public static void startDocumentServer() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "stubs/docserver/DocServerStandIn.java", String.valueOf(port), "sample/Products").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        for (String line = out.readLine(); line != null && !line.contains("stand-in on"); line = out.readLine()) {
        }
        new Thread(() -> { try { while (out.readLine() != null) { } } catch (Exception e) { } }).start();

        // as AppStart with /i /srv=localhost /port=PORT
        previousServer = new URL(AppState.getServerInfo().getActiveEndpoint().getUnresolvedUrl2());
        previousOffline = AppSettings.offlineMode;
        AppSettings.offlineMode = true;
        AppState.getServerInfo().clearConfiguration();
        AppState.setHost("localhost");
        AppState.setPort(port);
        File profile = File.createTempFile("profile", "");
        profile.delete();
        profile.mkdirs();
        AppSettings.setUserProfileDir(profile.getPath());
        AppStart.getPaths().initPaths();
        workspace = new MainApp();
        Field mode = AppStart.class.getDeclaredField("mode");
        mode.setAccessible(true);
        previousMode = mode.get(null);
        mode.set(null, workspace);
        workspace.setSettings(new app.data.SqliteSettingsStore());
        // as AppStart.main and MainApp.startup: the look-and-feel's colours, the splash the start reports to
        UiResources.setCurrentMode((byte) 1);
        UiResources.setLookAndFeelByName(workspace.getSettings().getViewSettings().getLookAndFeelName());
        workspace.splash = new LoginFrame(workspace, true);
        workspace.setDatabase(new DocumentStore());
        store = workspace.getDatabase();
        store.loadAll();
        // as MainApp.openStartupDialogs before the sign-in: the connections' proxy settings
        ProxyManager.applySettings(workspace.getSettings().loadProxySettings());
    }

    @AfterClass
    public static void stopDocumentServer() throws Exception {
        server.destroy();
        workspace.onClose();
        workspace.splash.dispose();
        AppSettings.setUserCheckEnabled(true);
        Field mode = AppStart.class.getDeclaredField("mode");
        mode.setAccessible(true);
        mode.set(null, previousMode);
        AppState.setHost(previousServer.getHost());
        AppState.setPort(previousServer.getPort());
        AppSettings.offlineMode = previousOffline;
    }

    @Test
    public void startReadsTheTablesFromTheServer() {
        assertEquals(DbState.DB_READY, store.getDbType());
        assertEquals("Országgyűlés", store.makeIssuer(1, 0, 0).getSecond());
    }

    @Test
    public void openingALawReadsItsRowsTableAndImage() throws Exception {
        Document2 doc = store.getDocument(79901);
        assertEquals("2020. évi I. törvény", doc.getTitle());
        new DocumentLoadThread(doc).fillDocumentRows(false);
        assertEquals("2020. évi I. törvény a mintaügyek intézéséről", ((DocumentNode) doc.getExtras().get(0)).getText());
        assertEquals("footnote", 1, doc.getHandler().getRecords().size());

        TableStreamReader table = new TableStreamReader(new DocumentNode("", (byte) 37));
        table.readTable(store.readBlock(79901, 1));
        assertTrue(table.toText("\t").contains("Alapdíj"));
        assertEquals(24, ImageIO.read(store.readRange(79901, 1)).getWidth());
    }

    @Test(timeout = 60000)
    public void aLawShownAgainWithTheServerGoneIsReadBackFromTheOfflineCache() throws Exception {
        // "Offline mód engedélyezése" (OfflineSettingsPanel: folder, active, licensed, reopen)
        ReadingTimer offline = workspace.getSettings().getOfflineSettings();
        offline.setFolder(AppSettings.getUserProfileDir() + File.separator + "offline" + File.separator);
        offline.setActive(true);
        offline.checkLicense();
        OfflineCache.reopen();
        try {
            // shown online: its body, rows, table and image reach the cache, then the unified-view notice is added
            Document2 doc = store.getDocument(79901);
            PageNavigator first = new PageNavigator(doc);
            DocumentLoadThread loader = new DocumentLoadThread(first);
            loader.run();
            while (!first.isRowsLoaded() || !OfflineCache.fileExists(79901, null, FileType.ROWS)
                    || !OfflineCache.fileExists(79901, null, FileType.TABLE) || !OfflineCache.fileExists(79901, "1", FileType.IMAGE)) {
                Thread.sleep(200);
            }
            // as the frame does after loading (DocumentFrame.loadAndFlush), in the latest time state
            first.setCurrentItem((FuzzyDateRange) doc.getVisibleItems().lastElement());
            loader.refreshCurrentRow();
            loader.release();
            assertEquals(65, ((DocumentNode) doc.getExtras().get(2)).getTag());

            // the server is gone (a failed request switches the user check off): shown again from the cache
            AppSettings.setUserCheckEnabled(false);
            PageNavigator again = new PageNavigator(doc);
            loader = new DocumentLoadThread(again);
            loader.run();
            for (int i = 0; i < 50 && !again.isRowsLoaded(); i++) {
                Thread.sleep(200);
            }
            loader.release();
            assertTrue("all rows read back", again.isRowsLoaded());
            // the table block holds one table (count, id, size, then its data; DocumentStore.readBlock splits it)
            byte[] tables = ((DocumentStore) store).getTable(79901);
            TableStreamReader table = new TableStreamReader(new DocumentNode("", (byte) 37));
            table.readTable(new ByteArrayInputStream(tables, 8, tables.length - 8));
            assertTrue(table.toText("\t").contains("Alapdíj"));
            assertEquals(24, ImageIO.read(new ByteArrayInputStream(((DocumentStore) store).lookupCode(79901, 1))).getWidth());
        } finally {
            offline.setActive(false);
            workspace.afterRelogin();
        }
    }

    @Test
    public void signingInAgainAfterALostConnectionMakesDocumentsReadableAgain() {
        // a failed request: ServerGateway.buildSignUrl switches the user check off
        AppSettings.setUserCheckEnabled(false);
        assertFalse(store.isAvailable(79999));
        // the connection came back and MainApp.connect signed in again
        workspace.afterRelogin();
        assertTrue(store.isAvailable(79999));
    }

    @Test
    public void reverseLinksOfARowComeFromTheServer() {
        // the rows GDC5S marks with the REVERSE_LAW_LINK bit (79902's § 2, the sample's reverse link to 79901)
        Document2 doc = store.getDocument(79902);
        new DocumentLoadThread(doc).fillDocumentRows(false);
        List nodes = new ArrayList();
        for (Object node : doc.getExtras()) {
            if (((DocumentNode) node).hasLinkType(LinkType.REVERSE_LAW_LINK)) {
                nodes.add(node);
            }
        }
        assertFalse(nodes.isEmpty());
        // as ReverseLinkLoader.loadLinks asks for them when ReverseLinksFrame or an embed needs them
        Map rows = store.buildMap(79902, nodes, new HashSet(), Collections.singleton(Link2.CODE_MAP.get(LinkType.REVERSE_LAW_LINK)), null);
        Map.Entry entry = (Map.Entry) ((Map) rows.get(6)).entrySet().iterator().next();
        Link2 link = (Link2) entry.getKey();
        assertEquals(LinkType.REVERSE_LAW_LINK, link.getLinkType());
        assertEquals(79901, link.getPage());
        assertEquals("A mintaügyek részletes szabályait a végrehajtási rendelet állapítja meg.", ((DocumentNode[]) entry.getValue())[0].getText());
    }
}
