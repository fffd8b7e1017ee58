package app.form2;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Kiemelt és megjelölt sorokat színező cellamegjelenítő.
 */
public final class MarkedRowRenderer extends JLabel implements TableCellRenderer {

	/** Piros háttérszín a kiemelt sorok 0. oszlopához. */
	private static final Color redNormal = new Color(210, 40, 40);
	
	/** Élénk piros háttérszín a kiemelt sorok 1. oszlopához. */
	private static final Color brightRed = new Color(255, 64, 64);
	
	/** Sötét piros háttérszín a kijelölt, kiemelt sorok 0. oszlopához. */
	private static final Color darkRedSelected = new Color(128, 16, 16);
	
	/** Legsötétebb piros háttérszín a kijelölt, kiemelt sorok 1. oszlopához. */
	private static final Color darkestRedSelected = new Color(96, 8, 8);
	
	/** Sárga háttérszín a megjelölt sorok 0. oszlopához. */
	private static final Color yellowNormal = new Color(210, 210, 40);
	
	/** Halvány sárga háttérszín a megjelölt sorok 1. oszlopához. */
	private static final Color paleYellow = new Color(255, 255, 175);

	/** A piros háttérrel ellátott sorok (1-től számozott) sorszámait tároló lista. */
	private Vector highlightedRows = new Vector();
	
	/** A sárga háttérrel ellátott sorok (1-től számozott) sorszámait tároló lista. */
	private Vector markedRows = new Vector();

	/**
	 * Alapértelmezett konstruktor, csak az érték megjelenítéséről gondoskodik.
	 */
	public MarkedRowRenderer() {
		// Opaque is needed so the row colours set in each render call are actually painted.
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
		// Both lists hold 1-based row numbers, so table row 0 matches the entry Integer 1. indexOf
		// compares with equals, so any Integer of the same value matches.
		boolean error = this.highlightedRows.indexOf(Integer.valueOf(row + 1)) != -1;
		boolean mapped = this.markedRows.indexOf(Integer.valueOf(row + 1)) != -1;
		// Red for highlighted rows takes priority over yellow for marked rows. Selection switches
		// to darker tones, and marked rows then lose their yellow.
		if (column == 1) {
			this.setBackground(isSelected ? (error ? darkestRedSelected : Color.DARK_GRAY) : (error ? brightRed :
					(mapped ? paleYellow : Color.WHITE)));
			setHorizontalAlignment(SwingConstants.LEFT);
		}
		else if (column == 0) {
			this.setBackground(isSelected ? (error ? darkRedSelected : Color.BLACK) : (error ? redNormal :
					(mapped ? yellowNormal : Color.GRAY)));
			setHorizontalAlignment(SwingConstants.CENTER);
		}
		// The value is cast to String, so a non-String cell value throws ClassCastException.
		this.setText((String)value);
		this.setForeground(isSelected ? Color.WHITE : Color.BLACK);
		return this;
	}
	
	/**
	 * A pirossal kiemelt sorok listájának lekérdezése.
	 * @return A pirossal kiemelt sorok sorszámait tartalmazó lista.
	 */
	public final Vector getHighlightedRows() {
		// Returns the live list itself. Callers add Integer row numbers to it, and the colours
		// change at the next repaint.
		return highlightedRows;
	}
	
	/**
	 * A sárgával jelölt sorok listájának lekérdezése.
	 * @return A sárgával jelölt sorok sorszámait tartalmazó lista.
	 */
	public final Vector getMarkedRows() {
		return markedRows;
	}
}
