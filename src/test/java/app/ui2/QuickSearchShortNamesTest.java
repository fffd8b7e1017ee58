package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.log.SizedNamedEntry;
import app.main.SampleSets;
import enter.AppStart;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Quick search: QuickSearchFrame fills its short-name combo ("Rövid név") from the
 * workspace database's short-name table (joro.dat) and selects index 0, the code-0 placeholder;
 * buildQuery sends the chosen entry's key. Read here from the sample set (sample/Products).
 */
public class QuickSearchShortNamesTest {

    @BeforeClass
    public static void loadSampleSet() throws Exception {
        SampleSets.loadSampleSet();
    }

    @Test
    public void shortNameListStartsWithThePlaceholderAndHoldsTheLawsShortNames() {
        Vector list = AppStart.getMode().getDatabase().getStateVector();
        assertEquals(3, list.size());
        for (Object o : list)
            assertTrue("the frame casts every entry: " + o, o instanceof SizedNamedEntry);
        assertEquals(0, ((Integer) ((SizedNamedEntry) list.get(0)).getKey()).intValue());
        assertEquals(79901, ((Integer) ((SizedNamedEntry) list.get(1)).getKey()).intValue());
        assertEquals("Mtv.", ((SizedNamedEntry) list.get(1)).getName());
        assertEquals("Mvhr.", ((SizedNamedEntry) list.get(2)).getName());
    }
}
