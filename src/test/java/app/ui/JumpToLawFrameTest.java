package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.config.DataStore;
import app.log.AppSettings;
import app.log.SizedNamedEntry;
import app.main.OfflineApp;
import app.resources.UiResources;
import enter.AppStart;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Job 22, jump to a law on the local sample set: issuer Országgyűlés, type törvény, 2020/1 finds
 * 2020. évi I. törvény (79901), the record Jump opens.
 */
public class JumpToLawFrameTest {

    @Test
    public void yearNumberIssuerAndTypeFindTheLaw() throws Exception {
        Field mode = AppStart.class.getDeclaredField("mode");
        mode.setAccessible(true);
        Object previousMode = mode.get(null);
        String previousMaindb = AppStart.getPaths().getPath(2);
        try {
            AppSettings.setUserProfileDir(Files.createTempDirectory("profile").toFile().getPath());
            AppStart.getPaths().setPath(2, new File("sample/Products").getAbsolutePath());
            AppStart.getPaths().initPaths();
            OfflineApp workspace = new OfflineApp();
            mode.set(null, workspace);
            workspace.setSettings(new app.data.SqliteSettingsStore());
            UiResources.setCurrentMode((byte) 1);
            UiResources.setLookAndFeelByName(workspace.getSettings().getViewSettings().getLookAndFeelName());
            workspace.setDatabase(new DataStore());
            workspace.getDatabase().loadAll();

            final JumpToLawFrame[] frame = new JumpToLawFrame[1];
            SwingUtilities.invokeAndWait(() -> {
                JumpToLawFrame f = frame[0] = new JumpToLawFrame();
                f.issuerCombo.setSelectedItem("Országgyűlés");
                f.onFilterSelected();
                for (int i = 0; i < f.typeCombo.getItemCount(); i++) {
                    if ("törvény".equals(((SizedNamedEntry) f.typeCombo.getItemAt(i)).getName())) f.typeCombo.setSelectedIndex(i);
                }
                f.yearField.setTypedText("2020");
                f.numberField.setTypedText("1");
                f.performSearch();
            });
            assertNotNull("no law found", frame[0].currentRecord);
            assertEquals(79901, frame[0].currentRecord.getNumber());
            SwingUtilities.invokeAndWait(frame[0].searchTimer::stop);
        } finally {
            mode.set(null, previousMode);
            AppStart.getPaths().setPath(2, previousMaindb);
            AppStart.getPaths().initPaths();
        }
    }
}
