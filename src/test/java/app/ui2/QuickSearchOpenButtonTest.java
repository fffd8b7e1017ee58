package app.ui2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.main.SampleSets;
import app.ui.DocumentFrame;
import enter.AppStart;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import jComponents.CommentItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * In the quick search (Keresés → Gyorskereső) "Megnyitás" opens the selected hit. It ran a
 * search with no criteria instead (the button was joined to the typing timer's listener). Starts
 * the program on the sample set; needs a display (xvfb-run).
 */
public class QuickSearchOpenButtonTest {

    private static QuickSearchFrame frame;

    @BeforeClass
    public static void startAndOpenQuickSearch() throws Exception {
        SampleSets.startProgram();
        SwingUtilities.invokeAndWait(MainFrame::openJumpFrame);
        SwingUtilities.invokeAndWait(() -> frame = (QuickSearchFrame) MainFrame.getWindowByName("Jump"));
        // the frame's default search lists the set's documents
        for (int i = 0; i < 80 && frame.resultsList.getModel().getSize() < 3; i++) {
            Thread.sleep(250);
        }
    }

    @AfterClass
    public static void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> AppStart.getMode().getMainWindow().dispose());
    }

    @Test(timeout = 30000)
    public void openButtonOpensTheSelectedHit() throws Exception {
        String[] title = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < frame.resultsList.getModel().getSize(); i++) {
                CommentItem item = (CommentItem) frame.resultsList.getModel().getElementAt(i);
                if (item.getItem() != null && item.getItem().getNumber() == 79901) {
                    frame.resultsList.setSelectedIndex(i);
                    title[0] = item.getTitle();
                }
            }
            frame.openButton.doClick();
        });
        assertTrue("2020. évi I. törvény is listed", title[0] != null);
        boolean opened = false;
        for (int i = 0; i < 80 && !opened; i++) {
            Thread.sleep(250);
            for (JInternalFrame f : MainFrame.getDesktop().getAllFrames()) {
                opened |= f instanceof DocumentFrame && title[0].equals(f.getTitle());
            }
        }
        assertTrue("Megnyitás opens " + title[0], opened);
    }

    /** "Jogterület" offers the law areas (jote.dat), "Ügyszak/Kollégium" does not. */
    @Test(timeout = 30000)
    public void lawAreaFilterOffersTheLawAreas() throws Exception {
        String[] items = new String[2];
        SwingUtilities.invokeAndWait(() -> {
            items[0] = frame.lawAreaFilter.getItems().toString();
            items[1] = frame.seasonFilter.getItems().toString();
        });
        assertTrue(items[0], items[0].contains("polgári jog"));
        assertFalse(items[1], items[1].contains("polgári jog"));
    }
}
