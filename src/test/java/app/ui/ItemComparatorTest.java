package app.ui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

/**
 * CaseSelectFrame lists the registrations of a case newest first (ItemComparator), and
 * RuleParser.findRecords/recordsOf match on type, year, number and case id.
 */
public class ItemComparatorTest {

    @Test
    public void registrationsSortNewestYearFirstThenHigherNumber() {
        List records = new ArrayList();
        records.add(new CaseRecord(12, (short) 1, 2003, 500, "BH 2003. 12."));
        records.add(new CaseRecord(7, (short) 1, 2005, 500, "BH 2005. 7."));
        records.add(new CaseRecord(30, (short) 1, 2003, 500, "BH 2003. 30."));
        Collections.sort(records, new ItemComparator(null));
        assertEquals("BH 2005. 7.", ((CaseRecord) records.get(0)).getDescription());
        assertEquals("BH 2003. 30.", ((CaseRecord) records.get(1)).getDescription());
        assertEquals("BH 2003. 12.", ((CaseRecord) records.get(2)).getDescription());
    }
}
