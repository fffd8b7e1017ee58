/*
 * Combo box popup that builds its list as a ComboBoxList over the combo's model, and offers a test
 * for the platform's menu shortcut modifier.
 */
package jComponents;

import java.awt.Toolkit;
import java.awt.event.InputEvent;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboPopup;

public final class ComboPopupMenu extends BasicComboPopup {

	public ComboPopupMenu(JComboBox combo) {
		super(combo);
	}

	private ComboBoxList createComboList() {
		return new ComboBoxList(this.comboBox.getModel(), this.comboBox);
	}

	static boolean hasMenuShortcut(InputEvent evt) {
		// A bitwise test of the event's modifiers against the toolkit's menu shortcut mask, such
		// as Ctrl.
		final int shortCutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		return (evt.getModifiers() & shortCutKeyMask) != 0;
	}

	@Override
	protected final JList createList() {
		return new ComboBoxList(this.comboBox.getModel(), this.comboBox);
	}
}
