package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.config.DataSource;
import app.log.SizedNamedEntry;
import app.main.SampleSets;
import base.Document2;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * On the local sample set, jump to a law (issuer Országgyűlés, type törvény, 2020/1 finds
 * 2020. évi I. törvény, 79901) and to a court case (type BH of Templates/casejump.dat, 2021/12 finds
 * case 80001 and its registration), as JumpToLawFrame and CaseSelectFrame look them up.
 */
public class JumpToLawFrameTest {

    private DataSource db;

    @Before
    public void loadSampleSet() throws Exception {
        db = SampleSets.loadSampleSet();
    }

    @Test
    public void yearNumberIssuerAndTypeFindTheLaw() throws Exception {
        final JumpToLawFrame[] frame = new JumpToLawFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            JumpToLawFrame f = frame[0] = new JumpToLawFrame();
            f.issuerCombo.setSelectedItem("Országgyűlés");
            f.onFilterSelected();
            for (int i = 0; i < f.typeCombo.getItemCount(); i++) {
                if ("törvény".equals(((SizedNamedEntry) f.typeCombo.getItemAt(i)).getName())) f.typeCombo.setSelectedIndex(i);
            }
            f.yearField.setTypedText("2020");
            f.numberField.setTypedText("1");
            f.performSearch();
        });
        SwingUtilities.invokeAndWait(frame[0].searchTimer::stop);
        assertNotNull("no law found", frame[0].currentRecord);
        assertEquals(79901, frame[0].currentRecord.getNumber());
    }

    @Test
    public void courtCaseTypeYearAndNumberFindTheCase() {
        RuleParser rules = new RuleParser();
        Integer bh = rules.bhTypeIdOf("BH");
        assertNotNull(bh);
        // CaseSelectFrame: issuer combo disabled (no RULES) → issuer -128, type id shifted by -128
        Document2 found = db.makeDocument(2021, (short) 12, (short) -128, (byte) (bh.intValue() - 128));
        assertNotNull("no case found", found);
        assertEquals(80001, found.getNumber());
        assertEquals(1, rules.recordsOf(80001).size());
    }
}
