/*
 * Draws list cells as opaque labels with alternating row colours: selected rows get white text on
 * the selection background, and other rows get the shared text colour on the even or odd
 * background. One label instance is reconfigured and returned for every cell.
 */
package app.form.editor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public final class ColorListCellRenderer extends JLabel implements ListCellRenderer {
	private static final Color textColor = new Color(137, 32, 52);

	private static final Color selectedBackground = textColor;

	private static final Color selectedForeground = Color.WHITE;

	private static final Color evenBackground = new Color(255, 223, 123);

	private static final Color oddBackground = new Color(255, 243, 206);

	private static final Color evenForeground = ColorListCellRenderer.textColor;

	private static final Color oddForeground = ColorListCellRenderer.textColor;

	public ColorListCellRenderer() {
		// A JLabel paints no background unless it is opaque, so without this the row colours would
		// not show.
		setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// Index 0 counts as even, so rows 0, 2 and 4 get evenBackground and rows 1 and 3 get
		// oddBackground. Selection overrides both.
		setBackground(isSelected ? selectedBackground : index % 2 == 0 ? evenBackground
				: oddBackground);
		setForeground(isSelected ? selectedForeground : index % 2 == 0 ? evenForeground
				: oddForeground);
		// A null value, when nothing is selected, shows as empty text.
		setText(value == null ? "" : value.toString());
		return this;
	}
}
