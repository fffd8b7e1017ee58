package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.log.SizedNamedEntry;
import app.main.SampleSets;
import app.ui.ContentSelectFrame;
import enter.AppStart;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jComponents.CheckList;
import jComponents.CheckListModel;

import org.junit.Test;

/**
 * Keresés → Adatbázisban keresés, Általános tab: the law-area "..." offers the law areas
 * (info_rec/jote.dat) and the subject "..." the subjects; the picked ones reach the query as law
 * area and subject codes, and the list window (Lista készítése) names them among the conditions.
 * Starts the program on the sample set; needs a display (xvfb-run).
 */
public class SearchFrame2LawAreaTest {

    /** The field's "..." lookup: ticks its first entry and presses OK; gives the names it offered. */
    private static List<String> pickFirst(SearchFrame2 frame, JTextField field) throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.openLookupWindow(field));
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
        return offered;
    }

    @Test(timeout = 60000)
    public void aPickedLawAreaAndSubjectGiveTheirCodes() throws Exception {
        SampleSets.startProgram();
        // the sample set has no subject.dat: one subject in the list the data source read
        AppStart.getMode().getDatabase().getSubjects(false).add(new SizedNamedEntry(501, "szerződés"));
        SwingUtilities.invokeAndWait(() -> AppStart.getMode().getMainWindow().openEuSearch(null));
        SearchFrame2 frame = SampleSets.awaitFrame(SearchFrame2.class, 20);
        SwingUtilities.invokeAndWait(() -> frame.tabs.setSelectedIndex(0));
        assertEquals("[polgári jog, közigazgatási jog]", pickFirst(frame, frame.generalLawAreaField).toString());
        assertEquals("[szerződés]", pickFirst(frame, frame.generalSubjectField).toString());
        SearchFrame2ButtonTest.searchGeneralTab("negyvenöt");
        SearchFrame4 results = SampleSets.awaitFrame(SearchFrame4.class, 40);
        assertEquals("[" + (1 - 128) + "]", String.valueOf(results.currentQuery.getFields()));
        assertEquals("[501]", String.valueOf(results.currentQuery.getTagSyms()));
        // Lista készítése: the list window's conditions name them
        for (int i = 0; i < 120 && results.listController.getModel().getSize() == 0; i++) {
            Thread.sleep(250);
        }
        SwingUtilities.invokeAndWait(results.makeListButton::doClick);
        DocumentListFrame2 list = SampleSets.awaitFrame(DocumentListFrame2.class, 120);
        Field conditions = DocumentListFrame2.class.getDeclaredField("queryHtml");
        conditions.setAccessible(true);
        String html = String.valueOf(conditions.get(list));
        assertTrue(html, html.contains("jogterület:</td><td>polgári jog<"));
        assertTrue(html, html.contains("tárgyszó:</td><td>szerződés<"));
        SwingUtilities.invokeAndWait(() -> AppStart.getMode().getMainWindow().dispose());
    }
}
