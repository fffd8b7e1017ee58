package app.form2;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import app.log.AppUtils;

/**
 * A hibalista cella megjelenítéséért felelős osztály implementációja.
 */
public final class TooltipCellRenderer extends JLabel implements TableCellRenderer {

	/** A hibalista ablak (a konstruktor nem állítja be). */
	private ErrorListDialog owner;

	/**
	 * Alapértelmezett konstruktor, átlátszatlan címkét hoz létre.
	 */
	public TooltipCellRenderer(ErrorListDialog pendingValue) {
		// Opaque is needed so the background set in each render call is actually painted; a JLabel
		// is transparent by default.
		this.setOpaque(true);
	}

	/**
	 * A cella kirajzolását végzi.
	 * @param table A táblázat, amelyben a cella található.
	 * @param value Az oszlop tartalma.
	 * @param isSelected A cella kijelölt-e.
	 * @param hasFocus A cella fókuszban van-e.
	 * @param row A cella sora.
	 * @param column A cella oszlopa.
	 */
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (column == 2) {
			String content = (String)value;
			// Only column 2 gets a tooltip: the full text is passed to AppUtils.splitHtmlLines
			// with a line length of 100.
			setToolTipText(AppUtils.splitHtmlLines(content, 100));
			setText(content);
		}
		else if (column == 0) {
			setText((String)value);
			setHorizontalAlignment(SwingConstants.CENTER);
		}
		else if (column == 1) {
			setText((String)value);
			setHorizontalAlignment(SwingConstants.CENTER);
		}
		// One label instance draws every cell, so the colours are set on each call.
		setBackground(isSelected ? Color.BLACK : Color.WHITE);
		setForeground(isSelected ? Color.WHITE : Color.BLACK);
		return this;
	}
}
