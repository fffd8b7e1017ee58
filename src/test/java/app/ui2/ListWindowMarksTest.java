package app.ui2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.main.SampleSets;
import enter.AppStart;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The list window (Lista készítése) of Keresés → Adatbázisban keresés marks the searched
 * word in its titles. Starts the program on the sample set; needs a display (xvfb-run).
 */
public class ListWindowMarksTest {

    @Test(timeout = 60000)
    public void theListWindowMarksTheSearchedWordInATitle() throws Exception {
        SampleSets.startProgram();
        SearchFrame2ButtonTest.searchGeneralTab("szerződés");
        SearchFrame4 results = SampleSets.awaitFrame(SearchFrame4.class, 120);
        assertNotNull("the results window", results);
        for (int i = 0; i < 120 && results.listController.getModel().getSize() == 0; i++) {
            Thread.sleep(250);
        }
        SwingUtilities.invokeAndWait(results.makeListButton::doClick);
        DocumentListFrame2 list = SampleSets.awaitFrame(DocumentListFrame2.class, 120);
        assertNotNull("the list window", list);
        String html = "";
        for (int i = 0; i < 40 && !html.contains("documents/704019"); i++) {
            Thread.sleep(250);
            html = SampleSets.components(list, JEditorPane.class).get(0).getText();
        }
        // "1. Általános szerződési feltételek", the word in bold
        assertTrue(html, html.matches("(?s).*documents/704019.*<b>szerz[^<]*</b>.*"));
        SwingUtilities.invokeAndWait(() -> AppStart.getMode().getMainWindow().dispose());
    }
}
