package briteNor;

import javax.swing.table.DefaultTableModel;

/**
 * A frissítési napló táblája: csak megjelenítésre, a cellák nem
 * szerkeszthetők.
 */
final class HistoryTableModel extends DefaultTableModel {
	private HistoryFrame frame;

	HistoryTableModel(HistoryFrame frame) {
		this.frame = frame;
	}

	@Override
	public final boolean isCellEditable(int row, int column) {
		return false;
	}
}
