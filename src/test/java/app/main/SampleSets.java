package app.main;

import static org.junit.Assert.assertTrue;

import app.config.DataStore;
import app.data.SqliteSettingsStore;
import app.log.AppSettings;
import app.resources.UiResources;
import app.ui2.MainFrame;
import app.ui2.LoginFrame;
import enter.AppStart;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * The tests' shared set-ups on the sample content set (sample/Products): the program started the
 * way a user starts it, or the start's join of the workspace and the set without windows.
 */
public class SampleSets {

    /** AppStart.main with /maindb=sample/Products, a fresh /profile and /nomulticheck; waits for the main window. */
    public static void startProgram() throws Exception {
        File profile = Files.createTempDirectory("profile").toFile();
        AppStart.main(new String[] {"/maindb=" + new File("sample/Products").getAbsolutePath(),
                "/profile=" + profile.getPath(), "/nomulticheck"});
        for (int i = 0; i < 120 && (AppStart.getMode() == null || AppStart.getMode().getMainWindow() == null
                || !AppStart.getMode().getMainWindow().isVisible()); i++) {
            Thread.sleep(250);
        }
        // the start ends with the offline registration dialog (no product registered): close it
        Thread.sleep(4000);
        for (Window window : Window.getWindows()) {
            if (window instanceof Dialog && window.isVisible()) {
                SwingUtilities.invokeAndWait(window::dispose);
            }
        }
    }

    /** As AppStart.main: an OfflineApp workspace on a fresh profile, its settings store and the look-and-feel's colours. */
    public static OfflineApp joinWorkspace() throws Exception {
        AppSettings.setUserProfileDir(Files.createTempDirectory("profile").toFile().getPath());
        AppStart.getPaths().initPaths();
        OfflineApp workspace = new OfflineApp();
        Field mode = AppStart.class.getDeclaredField("mode");
        mode.setAccessible(true);
        mode.set(null, workspace);
        workspace.setSettings(new SqliteSettingsStore());
        UiResources.setCurrentMode((byte) 1);
        UiResources.setLookAndFeelByName(workspace.getSettings().getViewSettings().getLookAndFeelName());
        return workspace;
    }

    /** The set read from the `maindb` folder (AppSettings path 2) by DataStore.loadAll, as DatabaseInitThread does. */
    public static DataStore loadSampleSet() throws Exception {
        File products = new File("sample/Products");
        assertTrue("run from the project folder: " + products.getAbsolutePath(), products.isDirectory());
        AppStart.getPaths().setPath(2, products.getAbsolutePath());
        OfflineApp workspace = joinWorkspace();
        workspace.splash = new LoginFrame(workspace, false);
        DataStore db = new DataStore();
        workspace.setDatabase(db);
        db.loadAll();
        return db;
    }

    /** The last internal frame of the given type on the main window's desktop, looked for every 250 ms up to tries times; null when none came. */
    public static <T extends JInternalFrame> T awaitFrame(Class<T> type, int tries) throws Exception {
        List<T> found = new ArrayList<>();
        for (int i = 0; i < tries && found.isEmpty(); i++) {
            Thread.sleep(250);
            SwingUtilities.invokeAndWait(() -> {
                for (JInternalFrame f : MainFrame.getDesktop().getAllFrames()) {
                    if (type.isInstance(f)) {
                        found.add(type.cast(f));
                    }
                }
            });
        }
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The components of the given type below root, root included, in the order of the component tree. */
    public static <T extends Component> List<T> components(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                found.addAll(components(child, type));
            }
        }
        return found;
    }
}
