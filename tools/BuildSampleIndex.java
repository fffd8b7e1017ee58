import app.config.DataStore;
import app.data.SqliteSettingsStore;
import app.index.IndexBuilderThread;
import app.log.AppSettings;
import app.main.OfflineApp;
import app.resources.AppState;
import app.resources.UiResources;
import app.ui2.LoginFrame;
import enter.AppStart;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Builds the local search index of the sample content set (sample/Products/index, AppSettings
 * path 5, where app.search.LuceneSearcher opens it) with the program's own IndexBuilderThread, as
 * app.update.UpdateWorker rebuilds it after a content update. The set is loaded the way the start
 * joins it (OfflineApp, DataStore.loadAll on the `maindb` folder). Run from the project folder
 * after sample/make_sample.py (LoginFrame needs a display):
 *   xvfb-run -a java -cp target/classes:$(cat target/cp.txt) tools/BuildSampleIndex.java sample/Products
 */
public class BuildSampleIndex {
	public static void main(String[] args) throws Exception {
		File products = new File(args.length > 0 ? args[0] : "sample/Products");
		AppSettings.setUserProfileDir(Files.createTempDirectory("profile").toString());
		AppStart.getPaths().setPath(2, products.getAbsolutePath());
		AppStart.getPaths().initPaths();
		OfflineApp workspace = new OfflineApp();
		Field mode = AppStart.class.getDeclaredField("mode");
		mode.setAccessible(true);
		mode.set(null, workspace);
		workspace.setSettings(new SqliteSettingsStore());
		UiResources.setCurrentMode((byte) 1);
		UiResources.setLookAndFeelByName(workspace.getSettings().getViewSettings().getLookAndFeelName());
		Field splash = app.main.DocumentWorkspace.class.getDeclaredField("splash");
		splash.setAccessible(true);
		splash.set(workspace, new LoginFrame(workspace, false));
		workspace.setDatabase(new DataStore());
		workspace.getDatabase().loadAll();
		// as /updsrv: every document of the set not yet in the index is indexed
		AppState.setNotified(true);
		String index = AppStart.getPaths().getPath(5);
		for (File old : new File(index).listFiles() != null ? new File(index).listFiles() : new File[0]) {
			old.delete();
		}
		System.out.println("index " + index + ": " + new IndexBuilderThread(index).indexDirectory(index));
		System.exit(0);
	}
}
