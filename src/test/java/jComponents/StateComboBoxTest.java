package jComponents;

import static org.junit.Assert.assertFalse;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;

import org.junit.BeforeClass;
import org.junit.Test;

import app.loader.FuzzyDateRange;
import app.main.SampleSets;

/**
 * The time-state combos of two document frames.
 */
public class StateComboBoxTest {

	@BeforeClass
	public static void joinWorkspace() throws Exception {
		// the look-and-feel's colours the combo's cell renderer reads
		SampleSets.joinWorkspace();
	}

	@Test
	public void aRestrictedHitInOneFrameDoesNotBoldTheLastStateOfAnother() {
		StateComboBox first = new StateComboBox();
		StateComboBox second = new StateComboBox();
		// as loadModel sets it for a flagged hit in the first frame
		first.restricted = true;
		FuzzyDateRange last = new FuzzyDateRange((short) 1, (short) 2);
		second.setModel(new DefaultComboBoxModel(new Object[] { last }));
		Component c = second.getRenderer().getListCellRendererComponent(new JList(), last, 0, false, false);
		assertFalse(c.getFont().isBold());
	}
}
