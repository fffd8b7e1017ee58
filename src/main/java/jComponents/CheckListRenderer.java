/*
 * Draws each CheckList row. A JLabel value is shown as the label itself; any other row becomes a
 * new check box that reflects the item's flag. Colors come from the selection state, the item's
 * own color and a theme resource.
 */
package jComponents;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import app.resources.UiResources;

@SuppressWarnings("serial")
final class CheckListRenderer extends JComponent implements ListCellRenderer {
	private CheckList list;

	private CheckListRenderer(CheckList owner, byte unused) {
	}

	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		JComponent label = null;
		final CheckListModel model = (CheckListModel) list.getModel();
		// The model's visible list uses the same index as value, so the flag and color read here
		// belong to the row being drawn.
		final Object itemValue = model.getItemAt(index).getValue();
		if (itemValue != null && itemValue instanceof JLabel) {
			label = (JLabel) itemValue;
		} else {
			// value is the CheckListItem itself, so its text gives the caption; a new box per call
			// keeps state from carrying between rows.
			final JCheckBox selected = new JCheckBox(value.toString());
			selected.setOpaque(true);
			selected.setSelected(model.getItemAt(index).isChecked());
			selected.setFocusPainted(cellHasFocus);
			selected.setBorderPaintedFlat(true);
			label = selected;
		}
		label.setEnabled(list.isEnabled());
		label.setFont(list.getFont());
		if (isSelected) {
			label.setBackground(list.getSelectionBackground());
			label.setForeground(list.getSelectionForeground());
		} else {
			final Color color = model.getItemAt(index).getColor();
			label.setBackground(UiResources.getColor("checkListBackground"));
			// When the item has no color of its own, the list's foreground is used.
			label.setForeground(color != null ? color : list.getForeground());
		}
		return label;
	}

	CheckListRenderer(CheckList owner) {
		this(owner, (byte) 0);
	}
}
