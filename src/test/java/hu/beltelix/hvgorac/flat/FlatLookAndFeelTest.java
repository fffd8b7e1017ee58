package hu.beltelix.hvgorac.flat;

import static org.junit.Assert.assertEquals;

import javax.swing.JComboBox;

import org.junit.Test;

/**
 * The flat look and feel and its combo box delegate. Run under xvfb (the CI does).
 */
public class FlatLookAndFeelTest {

	@Test
	public void selectPreviousWithNothingSelectedWrapsToTheLastItem() {
		JComboBox<String> combo = new JComboBox<>(new String[] {"a", "b", "c"});
		KodexComboBoxUI ui = new KodexComboBoxUI();
		combo.setUI(ui);
		combo.setSelectedIndex(-1);
		ui.selectPreviousPossibleValue();
		assertEquals(2, combo.getSelectedIndex());
	}
}
