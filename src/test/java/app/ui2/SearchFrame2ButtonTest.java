package app.ui2;

import static org.junit.Assert.assertEquals;

import app.main.SampleSets;
import enter.AppStart;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import jComponents.CommentItem;

import org.junit.Test;

/**
 * In Keresés → Adatbázisban keresés the "Keresés indítása" button runs the search (it ran
 * the radio listeners instead, which threw in the local mode). Starts the program on the sample
 * set; needs a display (xvfb-run).
 */
public class SearchFrame2ButtonTest {

    /** Keresés → Adatbázisban keresés: the word typed on the Általános tab, then "Keresés indítása". */
    static void searchGeneralTab(String word) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            AppStart.getMode().getMainWindow().openEuSearch(null);
            SearchFrame2 frame = (SearchFrame2) MainFrame.getWindowByName("osszkereso");
            frame.tabs.setSelectedIndex(0);
            ((JTextComponent) frame.generalTermBox.getEditor().getEditorComponent()).setText(word);
            for (AbstractButton b : SampleSets.components(frame.tabs.getSelectedComponent(), AbstractButton.class)) {
                if ("Keresés indítása".equals(b.getText())) {
                    b.doClick();
                }
            }
        });
    }

    @Test(timeout = 60000)
    public void theButtonSearchesTheTypedWord() throws Exception {
        SampleSets.startProgram();
        searchGeneralTab("negyvenöt");
        List<Integer> hits = new ArrayList<>();
        for (int i = 0; i < 120 && hits.isEmpty(); i++) {
            Thread.sleep(250);
            SwingUtilities.invokeAndWait(() -> {
                for (JInternalFrame f : MainFrame.getDesktop().getAllFrames()) {
                    if (f instanceof SearchFrame4) {
                        for (int k = 0; k < ((SearchFrame4) f).listController.getModel().getSize(); k++) {
                            CommentItem item = (CommentItem) ((SearchFrame4) f).listController.getModel().getElementAt(k);
                            if (item.getItem() != null) {
                                hits.add(item.getItem().getNumber());
                            }
                        }
                    }
                }
            });
        }
        assertEquals("[700000]", hits.toString());
        SwingUtilities.invokeAndWait(() -> AppStart.getMode().getMainWindow().dispose());
    }
}
