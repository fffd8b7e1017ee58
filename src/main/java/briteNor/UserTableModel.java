package briteNor;

import javax.swing.table.DefaultTableModel;

/**
 * A bejelentkezett felhasználók táblája (a szerver tölti): csak
 * megjelenítésre, a cellák nem szerkeszthetők.
 */
final class UserTableModel extends DefaultTableModel {
	private UsersFrame frame;

	UserTableModel(UsersFrame frame) {
		this.frame = frame;
	}

	@Override
	public final boolean isCellEditable(int row, int column) {
		return false;
	}
}
