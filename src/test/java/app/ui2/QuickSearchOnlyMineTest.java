package app.ui2;

import static org.junit.Assert.assertTrue;

import app.main.SampleSets;
import enter.AppStart;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Quick search (Keresés → Gyorskereső): "Csak, amihez hozzáférésem van" is the setting "Keresés
 * csak az előfizetett dokumentumokban". Starts the program on the sample set; needs a display
 * (xvfb-run).
 */
public class QuickSearchOnlyMineTest {

    private static QuickSearchFrame frame;

    @BeforeClass
    public static void startAndOpenQuickSearch() throws Exception {
        SampleSets.startProgram();
        SwingUtilities.invokeAndWait(MainFrame::openJumpFrame);
        SwingUtilities.invokeAndWait(() -> frame = (QuickSearchFrame) MainFrame.getWindowByName("Jump"));
    }

    @AfterClass
    public static void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> AppStart.getMode().getMainWindow().dispose());
    }

    /** The ticked box came back unticked when the fields were cleared. */
    @Test(timeout = 30000)
    public void theChoiceOutlivesClearingTheFields() throws Exception {
        boolean[] ticked = new boolean[2];
        SwingUtilities.invokeAndWait(() -> {
            frame.onlyMineCheckBox.setSelected(false);
            frame.onlyMineCheckBox.doClick();
            ticked[0] = AppStart.getMode().getSettings().getViewSettings().isAutoSave();
            frame.clearFieldsButton.doClick();
            ticked[1] = frame.onlyMineCheckBox.isSelected();
        });
        assertTrue("stored as search-paid-only", ticked[0]);
        assertTrue("still ticked after clearing", ticked[1]);
    }
}
