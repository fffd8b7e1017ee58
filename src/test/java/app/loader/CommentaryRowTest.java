/*
 * Starts the program and, through reflection, rewrites the first id table's name entry for
 * document 79901 so that it lists three commentary ids. It then opens 79901 on the event thread
 * and polls the frame's loader for a row tagged 66. Its text must join the commentaries' titles
 * after a fixed lead-in. Walking the row's link chain, each link's order and depth must cut out
 * one title in turn.
 */
package app.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.config.DataSource;
import app.config.MetaNameTable;
import app.main.SampleSets;
import app.ui.DocumentFrame;
import base.DocumentNode;
import base.Link2;
import enter.AppStart;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Opening a law whose gvhr.dat entry lists commentaries (ids above 700000): the commentary row
 * names each of them, and each link (its order 1-based in the row, as in the unified-view row)
 * covers its title. Starts the program on the sample set; needs a display (xvfb-run).
 */
public class CommentaryRowTest {

    @Test(timeout = 60000)
    public void everyCommentaryTitleIsShownUnderItsLink() throws Exception {
        SampleSets.startProgram();
        DataSource db = AppStart.getMode().getDatabase();
        Field tables = DataSource.class.getDeclaredField("idTables");
        tables.setAccessible(true);
        MetaNameTable gvhr = ((MetaNameTable[]) tables.get(db))[0];
        Field names = MetaNameTable.class.getDeclaredField("names");
        Field ids = MetaNameTable.class.getDeclaredField("ids");
        names.setAccessible(true);
        ids.setAccessible(true);
        // ids and names are used as parallel Vectors: the position of 79901 in ids selects the
        // entry replaced in names, which then lists 79902 and the three ids above 700000.
        int at = ((Vector) ids.get(gvhr)).indexOf(Integer.valueOf(79901));
        ((Vector) names.get(gvhr)).set(at, "79902;709929;704018;704019");

        final DocumentFrame[] opened = new DocumentFrame[1];
        SwingUtilities.invokeAndWait(() -> opened[0] = AppStart.getMode().openDocument(79901));
        DocumentNode row = null;
        // Up to 120 polls at 250 ms; the extras are copied into a new list, so the loop reads a
        // snapshot while loading may still go on.
        for (int i = 0; i < 120 && row == null; i++) {
            Thread.sleep(250);
            DocumentLoadThread loader = opened[0].getInternalController();
            if (loader != null) {
                for (Object node : new ArrayList(loader.getDocument().getExtras())) {
                    if (((DocumentNode) node).getTag() == 66) {
                        row = (DocumentNode) node;
                    }
                }
            }
        }
        assertNotNull("no commentary row", row);
        List<String> titles = new ArrayList<>();
        // The expected titles come from the store in the same order as the ids in the rewritten
        // entry.
        for (int id : new int[] {709929, 704018, 704019}) {
            titles.add(db.getDocument(id).getTitle());
        }
        assertEquals("a jogszabályhoz tartozó kommentár(ok) megtekinthetö(k) itt: " + String.join(", ", titles), row.getText());
        List<String> linked = new ArrayList<>();
        // order is 1-based, so the start index is order - 1 and depth is the length: a link with
        // order 62 and depth 10 covers indexes 61 to 70.
        for (Link2 link = row.getOwner(); link != null; link = link.getNext()) {
            int start = link.getOrder() - 1;
            linked.add(row.getText().substring(start, start + link.getDepth()));
        }
        assertEquals(titles, linked);
        SwingUtilities.invokeAndWait(() -> AppStart.getMode().getMainWindow().dispose());
    }
}
