package briteNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Az Összehasonlítás gomb: a választás érvényes lesz (getSelectedItems már
 * nem null), és a párbeszédablak bezárul.
 */
final class CompareButtonListener implements ActionListener {
	private CompareDialog dialog;

	CompareButtonListener(CompareDialog dialog) {
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.cancelled = false;
		dialog.setVisible(false);
	}
}
