package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.config.DataSource;
import app.config.DataStore;
import app.log.AppSettings;
import app.log.SizedNamedEntry;
import app.main.OfflineApp;
import app.resources.UiResources;
import base.Document2;
import enter.AppStart;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Job 22 on the local sample set: jump to a law (issuer Országgyűlés, type törvény, 2020/1 finds
 * 2020. évi I. törvény, 79901) and to a court case (type BH of Templates/casejump.dat, 2021/12 finds
 * case 80001 and its registration), as JumpToLawFrame and CaseSelectFrame look them up.
 */
public class JumpToLawFrameTest {

    private Field mode;
    private Object previousMode;
    private String previousMaindb;
    private DataSource db;

    @Before
    public void loadSampleSet() throws Exception {
        mode = AppStart.class.getDeclaredField("mode");
        mode.setAccessible(true);
        previousMode = mode.get(null);
        previousMaindb = AppStart.getPaths().getPath(2);
        AppSettings.setUserProfileDir(Files.createTempDirectory("profile").toFile().getPath());
        AppStart.getPaths().setPath(2, new File("sample/Products").getAbsolutePath());
        AppStart.getPaths().initPaths();
        OfflineApp workspace = new OfflineApp();
        mode.set(null, workspace);
        workspace.setSettings(new app.data.SqliteSettingsStore());
        UiResources.setCurrentMode((byte) 1);
        UiResources.setLookAndFeelByName(workspace.getSettings().getViewSettings().getLookAndFeelName());
        workspace.setDatabase(new DataStore());
        db = workspace.getDatabase();
        db.loadAll();
    }

    @After
    public void restoreStart() throws Exception {
        mode.set(null, previousMode);
        AppStart.getPaths().setPath(2, previousMaindb);
        AppStart.getPaths().initPaths();
    }

    @Test
    public void yearNumberIssuerAndTypeFindTheLaw() throws Exception {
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
        SwingUtilities.invokeAndWait(frame[0].searchTimer::stop);
        assertNotNull("no law found", frame[0].currentRecord);
        assertEquals(79901, frame[0].currentRecord.getNumber());
    }

    @Test
    public void courtCaseTypeYearAndNumberFindTheCase() {
        RuleParser rules = new RuleParser();
        Integer bh = rules.bhTypeIdOf("BH");
        assertNotNull(bh);
        // CaseSelectFrame: issuer combo disabled (no RULES) → issuer -128, type id shifted by -128
        Document2 found = db.makeDocument(2021, (short) 12, (short) -128, (byte) (bh.intValue() - 128));
        assertNotNull("no case found", found);
        assertEquals(80001, found.getNumber());
        assertEquals(1, rules.recordsOf(80001).size());
    }
}
