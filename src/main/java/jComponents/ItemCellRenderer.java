/*
 * PAINTS A COMMENTITEM CELL BY SETTING THE ITEM'S COLOURS AND RETURNING THE ITEM ITSELF AS THE
 * COMPONENT.
 */
package jComponents;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class ItemCellRenderer implements ListCellRenderer {
	private ResultList owner;

	private ItemCellRenderer(ResultList owner, byte kind) {
		this.owner = owner;
	}

	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean cellHasFocus) {
		CommentItem item = (CommentItem) value;
		item.setForeground((item.isEnabled() ? (selected ? list.getSelectionForeground() : list.getForeground()) : Color.gray));
		// UNSELECTED ITEMS THAT ARE NOT HIGHLIGHTED GET THE OWNER'S deniedBackground. DISABLED
		// ITEMS ARE GRAY EVEN WHEN SELECTED.
		Color back = selected ? list.getSelectionBackground() : item.isHighlighted() ? list.getBackground() : owner.deniedBackground;
		// new Color(int) IGNORES THE ALPHA BITS, SO THE COPY IS ALWAYS OPAQUE.
		Color back2 = new Color(back.getRGB());
		item.setBackground(back2);
		return item;
	}

	ItemCellRenderer(ResultList owner) {
		this(owner, (byte) 0);
	}
}
