package app.form.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import app.form.NamedColor;

/**
 * Renders the entries of the colour combo of the element properties dialog: a swatch of the colour
 * followed by its name. The own colour entry has no colour until one is chosen and shows an empty
 * frame.
 */
public final class PageCellRenderer extends JLabel implements ListCellRenderer {

	private Color swatch;

	public PageCellRenderer() {
		setOpaque(true);
		setIconTextGap(6);
		setIcon(new Icon() {
			@Override
			public void paintIcon(Component c, Graphics g, int x, int y) {
				if (swatch != null) {
					g.setColor(swatch);
					g.fillRect(x, y, getIconWidth(), getIconHeight());
				}
				g.setColor(Color.BLACK);
				g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
			}

			@Override
			public int getIconWidth() {
				return 24;
			}

			@Override
			public int getIconHeight() {
				return 12;
			}
		});
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		NamedColor entry = (NamedColor) value;
		swatch = entry == null ? null : entry.getColor();
		setText(entry == null ? "" : entry.getLabel());
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		return this;
	}
}
