package app.widget;

import javax.swing.JComboBox;

/**
 * Tools for combo boxes.
 */
public class ComboBoxTools {
	public String value;

	public ComboBoxTools() {
	}

	public ComboBoxTools(String value) {
		this.value = value;
	}

	/**
	 * Installs keyboard arrow navigation in a combo box.
	 */
	public static void installArrowKeys(JComboBox comboBox) {
		// The listener keeps a reference to the box so it can open its popup and move the
		// selection.
		comboBox.addKeyListener(new ComboKeyNavigator(comboBox));
	}

	/**
	 * Marks a combo box as a table cell editor.
	 */
	public static void markAsTableCellEditor(JComboBox comboBox) {
		// This only sets the client property. Any effect depends on the installed look and feel
		// reading that key.
		comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
	}

	public String getValue() {
		return value;
	}
}
