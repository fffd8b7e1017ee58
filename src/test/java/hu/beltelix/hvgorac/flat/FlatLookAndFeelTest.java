/*
 * Checks the flat package's KodexComboBoxUI, where stepping back with nothing selected wraps to
 * the last item, and checks that KodexLookAndFeel removes the ctrl F9 binding from the desktop
 * input map.
 */
package hu.beltelix.hvgorac.flat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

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
		// With index -1, stepping back selects index 2, the last of three items, instead of
		// leaving the combo unselected.
		combo.setSelectedIndex(-1);
		ui.selectPreviousPossibleValue();
		assertEquals(2, combo.getSelectedIndex());
	}

	@Test
	public void installingDropsTheDesktopCtrlF9Binding() throws Exception {
		// Metal is installed first so the check sees the map the flat look and feel installs, not
		// one left by an earlier test.
		UIManager.setLookAndFeel(new MetalLookAndFeel());
		UIManager.setLookAndFeel(new KodexLookAndFeel());
		InputMap im = (InputMap) UIManager.get("Desktop.ancestorInputMap");
		assertNull(im.get(KeyStroke.getKeyStroke("ctrl F9")));
	}
}
