package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import app.main.SampleSets;
import enter.AppStart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

import jComponents.CommentItem;
import search.SearchQuery3;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The results window of Keresés → Adatbázisban keresés ("program" on the Általános tab).
 * Starts the program on the sample set; needs a display (xvfb-run).
 */
public class SearchFrame4ResultsTest {

    private static SearchFrame4 frame;

    @BeforeClass
    public static void searchProgram() throws Exception {
        SampleSets.startProgram();
        SearchFrame2ButtonTest.searchGeneralTab("program");
        for (int i = 0; i < 120 && hits().isEmpty(); i++) {
            Thread.sleep(250);
        }
    }

    @AfterClass
    public static void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> AppStart.getMode().getMainWindow().dispose());
    }

    /** The document numbers of the results window's rows. */
    private static List<Integer> hits() throws Exception {
        List<Integer> hits = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            for (JInternalFrame f : MainFrame.getDesktop().getAllFrames()) {
                if (f instanceof SearchFrame4) {
                    frame = (SearchFrame4) f;
                    for (int k = 0; k < frame.listController.getModel().getSize(); k++) {
                        hits.add(((CommentItem) frame.listController.getModel().getElementAt(k)).getItem().getNumber());
                    }
                }
            }
        });
        return hits;
    }

    /** It searched again and again while idle: the rows were dropped and made anew. */
    @Test(timeout = 60000)
    public void anIdleResultsWindowKeepsItsRows() throws Exception {
        assertEquals("[704018]", hits().toString());
        Object row = frame.listController.getModel().getElementAt(0);
        Thread.sleep(2000);
        assertEquals("[704018]", hits().toString());
        assertSame("the row of the one search", row, frame.listController.getModel().getElementAt(0));
    }

    /** "Csak, amihez hozzáférésem van" searches again restricted to the products (it threw in buildQuery). */
    @Test(timeout = 60000)
    public void onlyMineSearchesInTheProducts() throws Exception {
        SearchQuery3 before = frame.currentQuery;
        SwingUtilities.invokeAndWait(frame.onlyMineCheck::doClick);
        for (int i = 0; i < 80 && frame.currentQuery == before; i++) {
            Thread.sleep(250);
        }
        assertNotNull("restricted to the products", frame.currentQuery.getProducts());
        for (int i = 0; i < 80 && hits().isEmpty(); i++) {
            Thread.sleep(250);
        }
        assertEquals("[704018]", hits().toString());
    }

    /** A deleted term chip leaves the window also when the search bar above it is empty. */
    @Test(timeout = 60000)
    public void aDeletedTermLeavesTheRowsWithAnEmptySearchBar() throws Exception {
        TermPanel[] chip = new TermPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            chip[0] = new TermPanel(frame, "szerz\u0151d\u00e9s", "szerz\u0151d\u00e9s", SearchScope.ALL, SearchMatchType.AUTOMATA, true);
            frame.rowsPanel.add(chip[0]);
            frame.searchBar.setSearchText("");
            chip[0].removeFrom(new HashMap(), new HashMap(), true);
        });
        assertFalse(Arrays.asList(frame.rowsPanel.getComponents()).contains(chip[0]));
    }
}
