/*
 * Table model for the XmlErrorsDialog's lower message table that reports every cell as not
 * editable, keeping rows read-only.
 */
package app.form2;

import javax.swing.table.DefaultTableModel;

final class BottomErrorTableModel extends DefaultTableModel {
	private XmlErrorsDialog owner;

	BottomErrorTableModel(XmlErrorsDialog owner) {}
	
	@Override
	public final boolean isCellEditable(int row, int col) {
		return false;
	}
}
