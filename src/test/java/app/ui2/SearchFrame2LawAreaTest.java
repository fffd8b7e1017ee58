package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.main.SampleSets;
import app.ui.ContentSelectFrame;
import enter.AppStart;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import jComponents.CheckList;
import jComponents.CheckListModel;

import org.junit.Test;

/**
 * Keresés → Adatbázisban keresés, Általános tab: the law-area "..." offers the law areas
 * (info_rec/jote.dat), the picked one reaches the query as its code and the list window (Lista
 * készítése) names it among the conditions. Starts the program on the sample set; needs a display
 * (xvfb-run).
 */
public class SearchFrame2LawAreaTest {

    @Test(timeout = 60000)
    public void aPickedLawAreaGivesItsCode() throws Exception {
        SampleSets.startProgram();
        SwingUtilities.invokeAndWait(() -> AppStart.getMode().getMainWindow().openEuSearch(null));
        SearchFrame2 frame = SampleSets.awaitFrame(SearchFrame2.class, 20);
        SwingUtilities.invokeAndWait(() -> {
            frame.tabs.setSelectedIndex(0);
            frame.openLookupWindow(frame.generalLawAreaField);
        });
        ContentSelectFrame lookup = SampleSets.awaitFrame(ContentSelectFrame.class, 20);
        List<String> offered = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            CheckListModel model = (CheckListModel) SampleSets.components(lookup, CheckList.class).get(0).getModel();
            for (Object value : model.getAllValues()) {
                offered.add(value.toString());
            }
            if (!offered.isEmpty()) {
                model.setCheckedAt(1, true);
            }
            for (AbstractButton b : SampleSets.components(lookup, AbstractButton.class)) {
                if ("OK".equals(b.getText())) {
                    b.doClick();
                }
            }
        });
        assertEquals("[polgári jog, közigazgatási jog]", offered.toString());
        SearchFrame2ButtonTest.searchGeneralTab("negyvenöt");
        SearchFrame4 results = SampleSets.awaitFrame(SearchFrame4.class, 40);
        assertEquals("[" + (1 - 128) + "]", String.valueOf(results.currentQuery.getFields()));
        // Lista készítése: the list window's conditions name the law area
        for (int i = 0; i < 120 && results.listController.getModel().getSize() == 0; i++) {
            Thread.sleep(250);
        }
        SwingUtilities.invokeAndWait(results.makeListButton::doClick);
        DocumentListFrame2 list = SampleSets.awaitFrame(DocumentListFrame2.class, 120);
        Field conditions = DocumentListFrame2.class.getDeclaredField("queryHtml");
        conditions.setAccessible(true);
        String html = String.valueOf(conditions.get(list));
        assertTrue(html, html.contains("jogterület:</td><td>polgári jog<"));
        SwingUtilities.invokeAndWait(() -> AppStart.getMode().getMainWindow().dispose());
    }
}
