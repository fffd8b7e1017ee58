/*
 * Paints the two-column output listing with one shared JLabel. Rows whose 1-based line number is
 * in markedRows are tinted red, with darker reds when selected. Column 0 is centered on gray or
 * black, and column 1 is left-aligned on white or dark gray.
 */
package app.form2;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

// A megcímkézett sorok speciális rajzolást kapnak.
public final class MarkedRowRenderer2 extends JLabel implements TableCellRenderer {
	private Color markedRed = new Color(210, 40, 40), markedBrightRed = new Color(255, 64, 64), 
		selectedMarkedRed = new Color(128, 16, 16), selectedDeepRed = new Color(96, 8, 8);
	
	private Vector markedRows = new Vector();
	private XmlErrorsDialog owner;

	
	public MarkedRowRenderer2(XmlErrorsDialog owner) {
		setOpaque(true);
	}
	
	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
		// Table rows count from 0, while markedRows holds 1-based line numbers, so a marked 12
		// highlights row index 11. Integer equals compares by value, which lets indexOf find it.
		final boolean marked = ((markedRows.indexOf(new Integer(row + 1))) != -1);
		
		if (column == 1) {
			setBackground(selected ? marked ? selectedDeepRed : Color.darkGray : marked ? markedBrightRed : Color.white);
			setHorizontalAlignment(JLabel.LEFT);
		} else if (column == 0) {
			setBackground(selected ? marked ? selectedMarkedRed : Color.black : marked ? markedRed : Color.gray);
			setHorizontalAlignment(JLabel.CENTER);
		}

		setText((String) value);
		setForeground(selected ? Color.white : Color.black);
		
		return this;
	}
	
	// Megjelölt sorok listáját szolgáltatja.
	public final Vector getMarkedRows() {
		// Returns the renderer's own Vector, so entries added by a caller take effect at the next
		// repaint.
		return markedRows;
	}
}
