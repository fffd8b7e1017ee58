/*
 * Renders combo box entries by reconfiguring one shared JLabel on every call, so the returned
 * component only shows the latest value, using KodexComboBoxUI's accent and pale colors and cell
 * insets.
 */
package hu.beltelix.hvgorac.darkflat;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.plaf.BorderUIResource;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.plaf.UIResource;

/**
 * Default list cell renderer
 */
class KodexListCellRenderer implements ListCellRenderer,
		UIResource {
	private final JLabel label = new JLabel();

	public Component getListCellRendererComponent(final JList list,
			final Object value, final int index,
			final boolean isSelected, final boolean cellHasFocus) {
		// Popup rows pass an index of 0 or more, while the combo's own display passes -1, so that
		// display draws as a transparent label unless it is selected.
		final boolean hasFocus = index >= 0 || isSelected;
		label.setOpaque(hasFocus);
		label.setBackground(isSelected ? KodexComboBoxUI.accentColor : KodexComboBoxUI.paleColor);
		label.setForeground((hasFocus && isSelected) ? Color.WHITE : Color.BLACK);
		label.setText(value == null ? "" : value.toString());
		label.setBorder(new BorderUIResource.EmptyBorderUIResource(KodexComboBoxUI.cellInsets));
		Dimension d = label.getMinimumSize();
		// Keeps at least 21 pixels, the same floor KodexComboBoxUI gives the combo itself.
		d.height = Math.max(21, d.height);
		label.setMinimumSize(d);
		return label;
	}
}
