package hu.beltelix.hvgorac.darkflat;

import static org.junit.Assert.assertEquals;

import javax.swing.JComboBox;

import org.junit.Test;

/**
 * The dark flat combo box delegate's arrow-key selection. Run under xvfb (the CI does).
 */
public class DarkFlatComboBoxTest {

	@Test
	public void arrowKeysOnAnEmptyComboDoNothing() {
		JComboBox<String> combo = new JComboBox<>();
		KodexComboBoxUI ui = new KodexComboBoxUI();
		combo.setUI(ui);
		ui.selectNextPossibleValue();
		ui.selectPreviousPossibleValue();
		assertEquals(-1, combo.getSelectedIndex());
	}
}
