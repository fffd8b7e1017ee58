/*
 * Renders all three columns of the validation message table with one shared JLabel, which it
 * returns for every cell after setting its text, alignment and colors. Every cell value must be a
 * String, since each column casts it.
 */
package app.form2;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import app.log.AppUtils;

// Az üzenet teljes szövege buborékban is megjelenik,
// hosszú szöveg esetén tördeljük.
public final class ErrorCellRenderer extends JLabel implements TableCellRenderer {
	private XmlErrorsDialog owner;

	public ErrorCellRenderer(XmlErrorsDialog owner) {
		setOpaque(true);
	}
	
	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
		if (column == 2) {
			String s;
			// Only the message column, index 2, gets a tooltip; it is built by
			// AppUtils.splitHtmlLines with a limit of 100.
			setToolTipText(AppUtils.splitHtmlLines((s = (String) value), 100));
			setText(s);
		} else if (column == 0) {
			setText((String) value);
			setHorizontalAlignment(JLabel.CENTER);
		} else if (column == 1) {
			setText((String) value);
			setHorizontalAlignment(JLabel.CENTER);
		}
		// For every column, a selected cell shows white text on black and an unselected one black
		// text on white.
		setBackground(selected ? Color.black: Color.white);
		setForeground(selected ? Color.white: Color.black);

		return this;
	}
}
